package com.pelvirix.cdkj.advert

import android.view.View

/**
 * 信息流 / draw 广告回调：渲染成功(广告 View)或失败
 */
interface OnInteractionAdListener {
    fun onError()
    fun onRenderSuccess(view: View?)
}
