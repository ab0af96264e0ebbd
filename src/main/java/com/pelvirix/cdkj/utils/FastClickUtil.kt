/*
 * One timestamp is shared by all callers, so a check within 1000 ms of the previous check counts
 * as a fast click.
 */
package com.pelvirix.cdkj.utils

import android.os.SystemClock

object FastClickUtil {

    private const val MIN_CLICK_DELAY_TIME = 1000L
    private var lastClickTime = 0L

    //1秒内的重复点击
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // The first call is never fast.
        val fast = lastClickTime != 0L && now - lastClickTime in 0 until MIN_CLICK_DELAY_TIME
        lastClickTime = now
        return fast
    }
}
