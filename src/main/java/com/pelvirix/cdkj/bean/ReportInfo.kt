/*
 * Holds three integer limit values, implements Serializable, and is also exposed under the
 * adWeight alias.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

data class ReportInfo(
    val is_click_limit: Int,
    val is_ylh_inspire_limit: Int,
    val is_ylh_table_screen_limit: Int
):Serializable

//InitConfigInfo.ad_weight 与上报返回同为这三项限制
typealias adWeight = ReportInfo
