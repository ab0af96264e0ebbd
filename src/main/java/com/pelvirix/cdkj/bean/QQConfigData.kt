/*
 * Groups a domain string, integer popup and state flags, user content text and nested group
 * configuration.
 */
package com.pelvirix.cdkj.bean

data class QQConfigData(
    val domain: String,
    val reward_popup: Int,
    val official_group_popup: Int,
    val user_group_state: Int,
    val user_content: String,
    val group_config: QQGroupInfo
)
