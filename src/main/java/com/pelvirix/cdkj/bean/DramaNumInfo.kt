/*
 * Links a drama id to an index, with a cover URL that may be null.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

class DramaNumInfo : Serializable{
    var dramaId: Long = 0
    var index: Int = 0
    var cover_url: String? = null
}
