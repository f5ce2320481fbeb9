/*
 * Renders text as a square black-on-white QR bitmap through zxing, optionally with a logo pasted
 * over its centre. Both entry points go through encode, which returns null for empty content, a
 * non-positive size or an encoding failure. The logo variant then draws onto that same bitmap.
 */
package com.cytavel.bundlelibrary.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/** QR codes drawn as square bitmaps; the encoding is zxing's. */
object QRCodeUtil {

    fun createQRCode(content: String, size: Int): Bitmap? = encode(content, size, ErrorCorrectionLevel.M)

    /** The logo covers the middle fifth, so the code is encoded with the highest error correction. */
    fun createQRCodeWithLogo(content: String, size: Int, logo: Bitmap): Bitmap? {
        val bitmap = encode(content, size, ErrorCorrectionLevel.H) ?: return null
        // For size 300, side is 60 and left is 120, so the logo fills 120 to 180 on both axes.
        val side = size / 5
        val left = (size - side) / 2
        Canvas(bitmap).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
        return bitmap
    }

    private fun encode(content: String, size: Int, level: ErrorCorrectionLevel): Bitmap? {
        if (content.isEmpty() || size <= 0) return null
        val matrix = try {
            QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE, size, size,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.ERROR_CORRECTION to level, EncodeHintType.MARGIN to 1)
            )
        } catch (e: WriterException) {
            return null
        }
        // Pixels are row-major: at size 300, index 605 is column 5, row 2. This matches setPixels
        // with a stride of size.
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, size, 0, 0, size, size) }
    }
}
