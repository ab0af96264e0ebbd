/*
 * Serializable record of one followed drama, where every field is mutable and defaults to zero,
 * false or empty, so it can be built without arguments.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

class DramaFollowInfo : Serializable{
    var item_id : Long = 0
    var title : String = ""
    var desc :String = ""
    var cover :String = ""
    var platform : String = ""
    var set_num : Int = 0
    var spid: String = ""
    var cname: String = ""
    var sp_status: Int = 0
    var user_set: Int = 0
    var is_new : Boolean = false
    /**
     * These two counts are strings, unlike the integer fields around them.
     */
    var collect_num : String = ""
    var praise_num : String = ""
    var praised : Int = 0
    var collected : Int = 0
}
