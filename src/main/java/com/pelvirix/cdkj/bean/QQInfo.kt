/*
 * Holds a contact name, an integer state, and contact and jump-link strings in and_/ios_ pairs.
 */
package com.pelvirix.cdkj.bean

data class QQInfo(
    val contact_name: String,
    val state: Int,
    val and_contact: String,
    val and_jump_link: String,
    val ios_contact: String,
    val ios_jump_link: String
)
