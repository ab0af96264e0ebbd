/*
 * Serializable wrapper around a mutable DramaFollowInfo list that starts empty and is never null.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

class DramaFollowData : Serializable {
    var data: MutableList<DramaFollowInfo> =
        mutableListOf<DramaFollowInfo>()
}
