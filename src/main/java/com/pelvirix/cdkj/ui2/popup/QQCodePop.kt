/*
 * Renders a 500 by 500 QR code for the url on a worker thread, then hands it to a main-looper
 * handler that shows the image and hides the loading overlay. The join image opens the url with a
 * VIEW intent only when the QQ package is installed, reporting onNext afterward, and otherwise
 * shows a toast. The bitmap is recycled when the popup is dismissed.
 */
package com.pelvirix.cdkj.ui2.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.ui.popup.OnPopupListener
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.BitmapUtils
import com.pelvirix.cdkj.utils.toast
import kotlinx.android.synthetic.main.pop_qq_qrcode.view.*

class QQCodePop(activity: Activity, val coin: String, val url: String) : CenterPopupView(activity) {

    private var mListener: OnPopupListener? = null
    private var qrCodeImage: Bitmap? = null
    override fun onCreate() {
        super.onCreate()
        tv_coin.text = "领${coin}金币"
        // Build the QR code off the main thread, then show it via the handler
        Thread {
            qrCodeImage = BitmapUtils.getQRCodeImage(context, url, 500, 500)
            // mHandler is a property initialized at construction, so it exists before onCreate
            // starts this thread.
            mHandler.sendEmptyMessage(1)
        }.start()

        img_close.setOnClickListener {
            dismiss()
        }
        img_join.setOnClickListener {
            if (AppUtils.isInstall(context, "com.tencent.mobileqq")) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                context.startActivity(intent)
                // onNext fires only after startActivity returns, and never when the install check
                // fails.
                mListener?.onNext()
                dismiss()
            } else {
                toast(context, "请先安装QQ")
            }
        }
    }

    override fun getMaxWidth(): Int {
        return XPopupUtils.getScreenWidth(context)
    }


    // Bound to the main looper so the image and overlay change on the UI thread; messages other
    // than what 1 are ignored.
    private val mHandler: Handler = @SuppressLint("HandlerLeak")

    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                img_qrcode.setImageBitmap(qrCodeImage)
                fl_loading.visibility = GONE
            }
        }
    }

    fun setPopupListener(listener: OnPopupListener?) {
        mListener = listener
    }

    override fun onDismiss() {
        super.onDismiss()
        try {
            // The safe call skips recycling when no bitmap has been stored yet.
            qrCodeImage?.recycle()
        } catch (e: Exception) {
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_qq_qrcode
    }

}
