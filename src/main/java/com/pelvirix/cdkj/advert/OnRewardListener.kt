/*
 * Callbacks of a rewarded video, from showing with its eCPM to close.
 */
package com.pelvirix.cdkj.advert

/**
 * 激励视频回调：展示(带 eCPM)、播放完成、播放出错、关闭、点击、确认应用
 */
interface OnRewardListener {
    fun onShow(ecpm: String)
    fun onVideoComplete()
    fun onVideoError()
    fun onAdClose()
    fun onAdClick()
    fun onCheckApp()
}
