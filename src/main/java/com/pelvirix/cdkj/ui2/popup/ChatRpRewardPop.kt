/*
 * Shows the outcome of a reward as coins plus a money or screenshot-approved line, and resets the
 * stored ecpm total to 0 as soon as it is created. Both the close icon and the reward button
 * report onClose and dismiss.
 */
package com.pelvirix.cdkj.ui2.popup

import android.content.Context
import com.lxj.xpopup.util.XPopupUtils
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.ui.popup.OnPopupListener
import com.pelvirix.cdkj.utils.Utils
import kotlinx.android.synthetic.main.pop_chat_reward.view.*
import java.math.BigDecimal

class ChatRpRewardPop(context: Context, var coin: String, var isQQ: Boolean = false) : CenterAdPopupView(context) {

    private var mListener: OnPopupListener? = null

    override fun onCreate() {
        super.onCreate()
        // The reset runs before any parsing, so it happens even if the coin text later fails to
        // parse.
        MyApp.setRpTotalEcpm(0)
        try {
            tv_coin.text = "+${coin}"
            if (isQQ) {
                tv_money.text = "截图审核成功"
            } else {
                // A coin of "500" shows 0.05 after division by 10000, and a non-numeric coin
                // throws into the empty catch after tv_coin is already set.
                tv_money.text = "恭喜获得${Utils.moneyFormat(BigDecimal((coin.toDouble() / 10000).toString()))}元"
            }
        } catch (e: Exception) {
        }
        img_close.setOnClickListener {
            mListener?.onClose()
            dismiss()
        }
        tv_reward.setOnClickListener {
            mListener?.onClose()
            dismiss()
        }
    }

    fun setPopupListener(listener: OnPopupListener?) {
        mListener = listener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_chat_reward
    }

    override fun needAd(): Boolean {
        return true
    }

    override fun getMaxWidth(): Int {
        return XPopupUtils.getScreenWidth(context)
    }

}
