/*
 * Renders text as a CODE_128 barcode or as a QR code bitmap with ZXing. Each public method encodes
 * into a BitMatrix at the requested size, and both share one converter that paints set cells black
 * and the rest white. Encoding errors are caught, printed and turned into null, so callers must
 * handle a missing bitmap.
 */
package com.zennobex.app.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 条形码/二维码生成
 */
object QRCodeUtil {

    /**
     * CODE_128 条形码; null when the content cannot be encoded.
     */
    fun barCodeFormatCode(content: String, width: Int, height: Int): Bitmap? {
        return try {
            // MARGIN 0 asks for no quiet zone beside the bars. The matrix may still be wider than
            // requested if the content needs more modules.
            toBitmap(MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, mapOf(EncodeHintType.MARGIN to 0)))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 二维码; null when the content cannot be encoded.
     */
    fun createQRCodeBitmap(content: String, width: Int, height: Int): Bitmap? {
        return try {
            // The UTF-8 hint lets non-ASCII text such as Chinese be encoded; MARGIN 1 keeps a
            // one-module quiet zone.
            toBitmap(QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun toBitmap(matrix: BitMatrix): Bitmap {
        val width = matrix.width
        val height = matrix.height
        // Row-major buffer: with width 200, the cell at x 5, y 2 goes to index 2 × 200 + 5 = 405.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The stride equals the width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
