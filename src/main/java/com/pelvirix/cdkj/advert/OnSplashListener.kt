/*
 * Callbacks of a splash ad: go on to the next step, or clicked.
 */
package com.pelvirix.cdkj.advert

/**
 * 开屏广告回调：继续下一步(加载失败或关闭)、点击
 */
interface OnSplashListener {
    fun onNext()
    fun onClick()
}
