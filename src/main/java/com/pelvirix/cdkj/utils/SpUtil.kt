/*
 * Reads and writes the private "cdkj" preferences: missing strings read as empty and ints as 0,
 * and writes go through apply.
 */
package com.pelvirix.cdkj.utils

import android.content.Context
import android.content.SharedPreferences
import com.pelvirix.cdkj.MyApp

object SpUtil {

    private val sp: SharedPreferences
        get() = MyApp.instance.getSharedPreferences("cdkj", Context.MODE_PRIVATE)

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getInt(key: String): Int = sp.getInt(key, 0)

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun put(key: String, value: Any) {
        val editor = sp.edit()
        // Any other type is stored as its toString, e.g. a Double 1.5 as "1.5", and must be read
        // back with getString.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }
}
