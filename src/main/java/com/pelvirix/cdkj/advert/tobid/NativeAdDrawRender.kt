/*
 * Renders a native ad full screen for the WindMill SDK. createView builds the layout once and
 * keeps its parts in the root's tag, renderAdView fills them from the ad data, and updateAdAction
 * changes the button label. The renderer remembers the button of the last rendered view and any
 * label given through updateAdAction, so the label shows whether it arrives before or after
 * rendering.
 */
package com.pelvirix.cdkj.advert.tobid

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pelvirix.cdkj.utils.AbScreenUtils
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRender

/**
 * <pre>
 *     desc   :  draw 自渲染：整屏大图，底部标题、描述和操作按钮；下载类广告用 updateAdAction 更新按钮文字
 * </pre>
 */
class NativeAdDrawRender : WMNativeAdRender {

    /**
     * Holds the views that renderAdView fills, so it finds them without searching the tree.
     */
    private class Holder(val image: ImageView, val title: TextView, val desc: TextView, val action: TextView)

    /** The action button of the last rendered view. */
    private var actionView: TextView? = null

    /** A label that came before the view was rendered; renderAdView shows it. */
    private var pendingAction: String? = null

    override fun createView(context: Context): View {
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(
            image, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        val padding = AbScreenUtils.dp2px(context, 16)
        val bottom = LinearLayout(context)
        bottom.orientation = LinearLayout.VERTICAL
        // Triple padding at the bottom keeps the button further from the screen's lower edge.
        bottom.setPadding(padding, padding, padding, padding * 3)
        root.addView(
            bottom, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )

        val title = TextView(context)
        title.setTextColor(Color.WHITE)
        title.textSize = 18f
        title.typeface = Typeface.DEFAULT_BOLD
        title.maxLines = 1
        title.ellipsize = TextUtils.TruncateAt.END
        bottom.addView(title)

        val desc = TextView(context)
        desc.setTextColor(Color.WHITE)
        desc.textSize = 14f
        desc.maxLines = 2
        desc.ellipsize = TextUtils.TruncateAt.END
        bottom.addView(desc)

        val action = TextView(context)
        action.setTextColor(Color.WHITE)
        action.setBackgroundColor(Color.parseColor("#FF5A36"))
        action.textSize = 16f
        action.gravity = Gravity.CENTER
        action.setPadding(padding, padding / 2, padding, padding / 2)
        val actionParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        actionParams.topMargin = padding / 2
        bottom.addView(action, actionParams)

        // renderAdView reads this tag back; a view without it is not filled.
        root.tag = Holder(image, title, desc, action)
        return root
    }

    override fun renderAdView(view: View, adData: WMNativeAdData) {
        val holder = view.tag as? Holder ?: return
        holder.title.text = adData.title
        holder.desc.text = adData.desc
        // A label from updateAdAction wins over the ad's own; with neither, the default label is
        // shown.
        holder.action.text = pendingAction
            ?: if (TextUtils.isEmpty(adData.ctaText)) "查看详情" else adData.ctaText
        // Remembered so that updateAdAction can change this button after rendering.
        actionView = holder.action
        val imageUrl = adData.imageUrlList?.firstOrNull()
        if (TextUtils.isEmpty(imageUrl)) {
            // Cleared so that a view which showed an earlier ad keeps no old picture.
            holder.image.setImageDrawable(null)
        } else {
            Glide.with(holder.image).load(imageUrl).into(holder.image)
        }
    }

    /**
     * 更新操作按钮文字（下载状态：开始下载、下载中、下载暂停、重新下载、点击安装、点击打开）
     */
    fun updateAdAction(text: String) {
        // Kept and never cleared, so every later render by this renderer shows this label too; the
        // change reaches the screen at once only if a view was already rendered.
        pendingAction = text
        actionView?.text = text
    }
}
