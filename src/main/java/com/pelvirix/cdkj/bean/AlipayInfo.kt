/*
 * Immutable holder of an account string, a status code and a name.
 */
package com.pelvirix.cdkj.bean

data class AlipayInfo(
    val alipay_account: String,
    val alipay_status: Int,
    val real_name: String
)
