/*
 * Small helpers: the first clipboard item as trimmed text, a package check, inclusive random ints,
 * money rounded half-up to two decimals, and battery level. getRandom adds 1 to max because
 * nextInt excludes its upper bound, e.g. (1, 3) yields 1, 2 or 3.
 */
package com.pelvirix.cdkj.utils

import android.content.ClipboardManager
import android.content.Context
import android.os.BatteryManager
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.random.Random

object Utils {

    //剪贴板文字
    fun getCopyText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // No clip, or a clip with no items, gives an empty string.
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        // coerceToText also turns a URI or intent item into text.
        return clip.getItemAt(0).coerceToText(context)?.toString()?.trim() ?: ""
    }

    fun checkAppInstalled(context: Context, packageName: String) = AppUtils.isInstall(context, packageName)

    //[min, max] 之间的随机整数
    fun getRandom(min: Int, max: Int) = Random.nextInt(min, max + 1)

    //金额保留两位小数
    fun moneyFormat(money: BigDecimal): String = money.setScale(2, RoundingMode.HALF_UP).toPlainString()

    fun getBatteryPercentage(context: Context): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }
}
