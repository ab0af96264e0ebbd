/*
 * Singleton holding mutable state shared across the whole process, so any caller can overwrite it.
 */
package com.pelvirix.cdkj.bean

import java.io.Serializable

object ActiveConfig : Serializable {
    var state: Int = -1
    var installPkg: String = ""
    var appName: String = ""
    var clickTime: Long = 0
    var isSupering: Boolean = false
    /**
     * Puts all five fields back to their declared defaults.
     */
    fun reset() {
        state = -1
        clickTime = 0
        installPkg = ""
        appName = ""
        isSupering = false
    }
}
