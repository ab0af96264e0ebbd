/*
 * Plays one short drama. Callers set outerDrama and enterFrom in the companion before starting;
 * initView finishes at once when no drama is set, otherwise it puts the drama SDK's detail
 * fragment into fl_drama_detail.
 */
package com.pelvirix.cdkj.ui2

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.base.BaseActivity

/**
 * 短剧详情：通过短剧SDK的详情组件播放 outerDrama
 */
class DramaDetail2Activity : BaseActivity() {

    /**
     * These static fields outlive the activity, so they keep the last drama until replaced.
     */
    companion object {
        var outerDrama: DJXDrama? = null
        var enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom? = null
    }

    override fun setLayoutId() = R.layout.activity_drama_detail2

    override fun initView() {
        val drama = outerDrama ?: return finish()
        val widget = DJXSdk.factory().createDramaDetail(DJXWidgetDramaDetailParams(drama, enterFrom))
        replaceFragment(widget.fragment, R.id.fl_drama_detail)
    }

    override fun initData() {
    }
}
