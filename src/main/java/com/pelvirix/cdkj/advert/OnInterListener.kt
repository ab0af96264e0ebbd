/*
 * Callbacks of an interstitial ad: shown with its eCPM, closed, failed.
 */
package com.pelvirix.cdkj.advert

/**
 * 插屏广告回调：展示(带 eCPM，可为空)、关闭、出错
 */
interface OnInterListener {
    fun onShow(ecpm: String)
    fun onClose()
    fun onError()
}
