/*
 * Puts a small red label over the current activity's content while a rewarded video plays, and
 * takes it off again. Only the latest label is remembered, through a weak reference, so showing
 * always removes the previous one first, and a view whose activity is gone can still be collected.
 * Errors in either step are swallowed.
 */
package com.pelvirix.cdkj.sdk

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.utils.AbScreenUtils
import java.lang.ref.WeakReference

/**
 * 激励视频播放时的悬浮提示，盖在当前界面内容之上
 */
object FloatingManager {

    private var floatView: WeakReference<TextView>? = null

    fun showAdFloating() {
        try {
            // With no current activity or no content frame, nothing is shown.
            val activity = MyApp.curActivity ?: return
            dissAdFloating()
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val view = TextView(activity).apply {
                text = "下载应用领奖励"
                setTextColor(0xFFFFFFFF.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setBackgroundResource(R.drawable.bg_button_red)
                val h = AbScreenUtils.dp2px(activity, 12)
                val v = AbScreenUtils.dp2px(activity, 6)
                setPadding(h, v, h, v)
            }
            // Placed at the right edge, centred vertically, 12 dp in from the end.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
            params.marginEnd = AbScreenUtils.dp2px(activity, 12)
            content.addView(view, params)
            floatView = WeakReference(view)
        } catch (ignored: Exception) {
        }
    }

    fun dissAdFloating() {
        try {
            val view = floatView?.get()
            (view?.parent as? ViewGroup)?.removeView(view)
        } catch (ignored: Exception) {
        }
        // Cleared even if removal failed, so the next show starts fresh.
        floatView = null
    }
}
