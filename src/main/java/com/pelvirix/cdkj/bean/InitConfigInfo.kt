/*
 * Serializable configuration record whose two interval fields fall back to 3 and 120 when Kotlin
 * callers omit them.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

data class InitConfigInfo(
    val newcomer: String,   /*新人表单地址*/
    val welfare: String,    /*说明*/
    val drama_draw_interval: Int = 3,  /*短剧插广告间隔*/
    val drama_banner_interval: Int = 120,  /*短剧轮播间隔*/
    val ad_weight: adWeight,
    val open_csj_download_ad: Int,  /*开关*/
    ): Serializable
