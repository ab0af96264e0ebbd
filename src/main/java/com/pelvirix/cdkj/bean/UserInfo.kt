/*
 * Serializable profile of the signed-in user, parsed from the user info response.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

data class UserInfo(
    val id: Int,
    val nickname: String,
    val avatar: String,
    val point: Int,          /*金币余额*/
    val device_vol: Int      /*广告类型*/
) : Serializable
