/*
 * Pairs one popup configuration with a list of contacts.
 */
package com.pelvirix.cdkj.bean

data class QQGroupInfo(
    val popup_config: QQPopInfo,
    val contacts:List<QQInfo>
)
