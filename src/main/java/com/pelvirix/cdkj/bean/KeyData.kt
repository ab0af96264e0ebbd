/*
 * Mutable serializable holder of an integer point and two string identifiers.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

class KeyData : Serializable {
    var point: Int = 0
    var token: String = ""
    var trace_id: String = ""
}
