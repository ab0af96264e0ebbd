/*
 * Encodes text as a QR code with ZXing and paints it into a black-on-white ARGB bitmap, or returns
 * null when any step fails.
 */
package com.pelvirix.cdkj.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object BitmapUtils {

    //生成二维码图片
    fun getQRCodeImage(context: Context, content: String, width: Int, height: Int): Bitmap? = try {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // Pixel i lies at column i % width, row i / width; e.g. with width 200, i 405 is column 5,
        // row 2.
        val pixels = IntArray(width * height) { i ->
            if (matrix.get(i % width, i / width)) Color.BLACK else Color.WHITE
        }
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    } catch (e: Exception) {
        null
    }
}
