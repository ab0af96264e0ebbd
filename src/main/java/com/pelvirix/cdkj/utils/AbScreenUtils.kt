/*
 * Converts dp to pixels with the device density, rounding by adding 0.5 before truncating.
 */
package com.pelvirix.cdkj.utils

import android.content.Context

object AbScreenUtils {
    fun dp2px(context: Context, dpValue: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }

}
