/*
 * One chat entry whose type and times can be changed after construction.
 */
package com.pelvirix.cdkj.bean

data class ChatMsgInfo(
    val nickname: String,
    val avtar: String,
    val message: String,
    var type: Int,
    var times: Long     /*发言时间*/
)
