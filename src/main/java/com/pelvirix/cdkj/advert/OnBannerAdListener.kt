/*
 * Callbacks a banner ad load reports to: failure, rendered view, close.
 */
package com.pelvirix.cdkj.advert

import android.view.View

/**
 * banner 广告回调：加载失败、渲染成功(banner View)、关闭
 */
interface OnBannerAdListener {
    fun onError()
    fun onRenderSuccess(view: View)
    fun onClose()
}
