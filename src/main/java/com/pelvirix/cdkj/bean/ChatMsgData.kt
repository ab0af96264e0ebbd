/*
 * Groups a title, two integer settings and a mutable list of ChatMsgInfo entries.
 */
package com.pelvirix.cdkj.bean

data class ChatMsgData(
    val title: String,
    val time_limit: Int,
    val ecpm: Int,
    val list:  MutableList<ChatMsgInfo>
)
