package com.cybezo.reefreef.ui.detect.util

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Turns a photo into the model's input tensor.
 */
object CoralClassifier {
    const val INPUT_SIZE = 224

    /**
     * Scales the image to INPUT_SIZE square and returns [1][y][x][r, g, b] with each channel in
     * 0..1.
     */
    @JvmStatic
    fun preprocessImage(bitmap: Bitmap): Array<Array<Array<FloatArray>>> {
        val scaled = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, true)
        return arrayOf(Array(INPUT_SIZE) { y ->
            Array(INPUT_SIZE) { x ->
                val pixel = scaled.getPixel(x, y)
                floatArrayOf(Color.red(pixel) / 255f, Color.green(pixel) / 255f, Color.blue(pixel) / 255f)
            }
        })
    }
}
