/*
 * Shows a reward popup whose coin amount comes from the stored ecpm total plus this popup's ecpm,
 * capped at a fixed 5000-coin display. The isOver flag, set once in onCreate, decides whether the
 * main button reports onClose or onNext to the listener. The listener must be set before a button
 * is tapped, or taps only dismiss. The close icon appears after 3000 ms and loads an interstitial
 * ad before dismissing.
 */
package com.pelvirix.cdkj.ui2.popup

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.lxj.xpopup.util.XPopupUtils
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.advert.tobid.NewInterSigMobUtils
import com.pelvirix.cdkj.ui.popup.OnPopupListener
import com.pelvirix.cdkj.utils.Utils
import kotlinx.android.synthetic.main.pop_chat_rp.view.*
import java.math.BigDecimal

class ChatRpPop(context: Activity, val ecpm: String) : CenterAdPopupView(context) {

    private var mListener: OnPopupListener? = null
    val context = context
    private var isOver = false
    private var curEcpm = 0
    override fun onCreate() {
        super.onCreate()
        try {
            // A non-numeric ecpm makes toInt throw, and the empty catch skips all text setup,
            // leaving layout defaults and isOver false.
            curEcpm = (MyApp.getRpTotalEcpm() + ecpm.toInt())
            // Integer division runs first, then the rate scales as a percentage: curEcpm 1234
            // gives 123, and a rate of 80 gives 123 * 0.8 = 98.4 coins.
            val coin = curEcpm / 10 * (MyApp.rpEcpmRate / 100.0)
            // At 5000 or more, the shown values are fixed, and the main button becomes a plain
            // claim that closes.
            if (coin >= 5000) {
                isOver = true
                tv_coin.text = "+5000"
                tv_money.text = "0.50元"
                tv_hint.visibility = GONE
                tv_reward.visibility = VISIBLE
                tv_up_reward.text = "立即领取"
            } else {
                isOver = false
                tv_coin.text = "+${coin.toInt()}"
                // Coins convert to money at 10000 per unit, so 98.4 coins become 0.00984 before
                // formatting, passed through a string into BigDecimal.
                tv_money.text = "${Utils.moneyFormat(BigDecimal((coin / 10000).toString()))}元"
                tv_hint.visibility = VISIBLE
                tv_reward.visibility = VISIBLE
                tv_up_reward.text = "提高奖励"
            }
        } catch (e: Exception) {
        }
        img_close.setOnClickListener {
            // The ad load is requested before dismiss, with the popup's Activity as the host.
            NewInterSigMobUtils.getInstance().loadExpressAd(context, null)
            dismiss()
        }
        tv_up_reward.setOnClickListener {
            if (isOver) {
                mListener?.onClose()
            } else {
                mListener?.onNext()
            }
            dismiss()
        }
        tv_reward.setOnClickListener {
            mListener?.onClose()
            dismiss()
        }
        // The close button only shows up after a delay
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                img_close.visibility = VISIBLE
            } catch (e: Exception) {
            }
        }, 3000)
    }

    fun setPopupListener(listener: OnPopupListener?) {
        mListener = listener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_chat_rp
    }

    override fun needAd(): Boolean {
        return true
    }

    override fun getMaxWidth(): Int {
        return XPopupUtils.getScreenWidth(context)
    }

}
