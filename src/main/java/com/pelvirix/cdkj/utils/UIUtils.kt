/*
 * Screen size in pixels and screen width in dp, read from the context's display metrics.
 */
package com.pelvirix.cdkj.utils

import android.content.Context

object UIUtils {

    fun getScreenWidthInPx(context: Context) = context.resources.displayMetrics.widthPixels

    fun getScreenHeightInPx(context: Context) = context.resources.displayMetrics.heightPixels

    /**
     * E.g. 1080 px at density 3.0 gives 360; fractions are truncated.
     */
    fun screenWidthAsIntDips(context: Context) =
        (getScreenWidthInPx(context) / context.resources.displayMetrics.density).toInt()
}
