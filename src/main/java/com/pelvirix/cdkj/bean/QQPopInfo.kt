/*
 * Carries three integer settings: the official group reward type, the official group reward and
 * the popup ad limit.
 */
package com.pelvirix.cdkj.bean

data class QQPopInfo(

    val official_group_reward_type: Int,
    val official_group_reward: Int,
    val popup_ad_limit: Int

)
