/*
 * Mutable pair of item id and platform strings, both empty by default.
 */
package com.pelvirix.cdkj.bean

class DramaCancelInfo {
    var item_id: String = ""
    var platform: String = ""

}
