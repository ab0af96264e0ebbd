/*
 * Shows a screen-wide success popup from pop_qq_success, in which the close icon and the confirm
 * image both just dismiss it, with no listener to notify.
 */
package com.pelvirix.cdkj.ui2.popup

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.pelvirix.cdkj.R
import kotlinx.android.synthetic.main.pop_qq_success.view.*

class QQJoinSucPop(context: Context) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        img_close.setOnClickListener {
            dismiss()
        }
        img_confirm.setOnClickListener {
            dismiss()
        }
    }

    override fun getMaxWidth(): Int {
        return XPopupUtils.getScreenWidth(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_qq_success
    }

}
