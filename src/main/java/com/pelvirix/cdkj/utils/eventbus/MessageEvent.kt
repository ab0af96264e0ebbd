/*
 * EventBus payload: an int type code, such as 2001 or 301, with optional text.
 */
package com.pelvirix.cdkj.utils.eventbus

data class MessageEvent(val type: Int, val message: String?)
