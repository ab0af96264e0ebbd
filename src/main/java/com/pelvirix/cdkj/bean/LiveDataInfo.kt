/*
 * Immutable pair of a method name string and a result string.
 */
package com.pelvirix.cdkj.bean

data class LiveDataInfo(
    val method: String,
    val result: String
)
