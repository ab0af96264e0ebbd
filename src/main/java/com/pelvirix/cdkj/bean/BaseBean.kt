/*
 * Generic wrapper that pairs a code and a message with a typed payload.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

data class BaseBean<T>(val code: Int,
                       val msg: String,
                       val data: T,
) : Serializable
