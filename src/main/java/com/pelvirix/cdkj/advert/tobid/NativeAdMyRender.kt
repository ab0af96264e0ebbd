/*
 * Renders a native feed ad as one row for the WindMill SDK: a square image on the left and a
 * column of title, description and button filling the rest. The row is height dp tall. createView
 * keeps the row's parts in the root's tag, and renderAdView fills them, hiding the image when the
 * ad has none.
 */
package com.pelvirix.cdkj.advert.tobid

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvirix.cdkj.utils.AbScreenUtils
import com.pelvirix.cdkj.utils.loadImageRound
import com.windmill.sdk.natives.WMNativeAdData
import com.windmill.sdk.natives.WMNativeAdRender

/**
 * <pre>
 *     desc   :  信息流自渲染：左图，右侧标题、描述和操作按钮，整体高 height dp
 * </pre>
 */
class NativeAdMyRender(private val height: Int) : WMNativeAdRender {

    private class Holder(val image: ImageView, val title: TextView, val desc: TextView, val action: TextView)

    override fun createView(context: Context): View {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        root.gravity = Gravity.CENTER_VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val padding = AbScreenUtils.dp2px(context, 10)
        root.setPadding(padding, padding, padding, padding)
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AbScreenUtils.dp2px(context, height)
        )

        // The image is square, as tall as the row inside its padding.
        val imageSize = AbScreenUtils.dp2px(context, height) - 2 * padding
        /**
         * For example, if the row comes to 240 px and the padding to 30 px, the image is 240 − 60
         * = 180 px each way, filling the row inside its top and bottom padding.
         */
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val imageParams = LinearLayout.LayoutParams(imageSize, imageSize)
        imageParams.marginEnd = padding
        root.addView(image, imageParams)

        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        /**
         * Width 0 with weight 1 gives the column all the width that the image and padding leave.
         */
        root.addView(column, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val title = TextView(context)
        title.setTextColor(Color.BLACK)
        title.textSize = 16f
        title.typeface = Typeface.DEFAULT_BOLD
        title.maxLines = 1
        title.ellipsize = TextUtils.TruncateAt.END
        column.addView(title)

        val desc = TextView(context)
        desc.setTextColor(Color.DKGRAY)
        desc.textSize = 13f
        desc.maxLines = 2
        desc.ellipsize = TextUtils.TruncateAt.END
        column.addView(desc)

        val action = TextView(context)
        action.setTextColor(Color.WHITE)
        action.setBackgroundColor(Color.parseColor("#FF5A36"))
        action.textSize = 13f
        action.gravity = Gravity.CENTER
        action.setPadding(padding, padding / 2, padding, padding / 2)
        val actionParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        /**
         * The button sits at the column's end instead of stretching across it.
         */
        actionParams.gravity = Gravity.END
        actionParams.topMargin = padding / 2
        column.addView(action, actionParams)

        /**
         * renderAdView reads this tag back; a view without it is left as it is.
         */
        root.tag = Holder(image, title, desc, action)
        return root
    }

    override fun renderAdView(view: View, adData: WMNativeAdData) {
        val holder = view.tag as? Holder ?: return
        holder.title.text = adData.title
        holder.desc.text = adData.desc
        // The ad's own call-to-action text, or a default label when that text is empty or missing.
        holder.action.text = if (TextUtils.isEmpty(adData.ctaText)) "查看详情" else adData.ctaText
        // No image: the text takes the whole row.
        val imageUrl = adData.imageUrlList?.firstOrNull()
        if (TextUtils.isEmpty(imageUrl)) {
            holder.image.visibility = View.GONE
        } else {
            // Made visible again, since an earlier ad without an image may have hidden it on this
            // view.
            holder.image.visibility = View.VISIBLE
            // The first image's URL is loaded through loadImageRound.
            loadImageRound(holder.image, imageUrl, 5)
        }
    }
}
