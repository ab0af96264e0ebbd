/*
 * Result of a rewarded video load: its eCPM as a string, or failure.
 */
package com.pelvirix.cdkj.advert

/**
 * 激励视频竞价回调：返回 eCPM，或加载失败
 */
interface OnRewardLoadListener {
    fun onRewardLoad(ecpm: String)
    fun onError()
}
