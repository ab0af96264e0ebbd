/*
 * Top-level helpers for short, long and centred long toasts, plus a Glide load that center-crops
 * an image and rounds its corners by a dp radius.
 */
package com.pelvirix.cdkj.utils

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * The extension toast also compiles to toast(Context, String), so this one needs a different JVM
 * name.
 */
@JvmName("toastWith")
fun toast(context: Context, message: String) = context.toast(message)

fun Context.longToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun longToastCenter(context: Context, message: String) {
    val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

//圆角图片
fun loadImageRound(imageView: ImageView, url: String?, radiusDp: Int) {
    // CenterCrop runs first, so the corners are rounded on the cropped image.
    Glide.with(imageView)
        .load(url)
        .transform(CenterCrop(), RoundedCorners(AbScreenUtils.dp2px(imageView.context, radiusDp)))
        .into(imageView)
}
