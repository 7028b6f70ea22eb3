/*
 * Scales a bitmap to cover a w×h box while keeping its aspect ratio, then cuts out the centred w×h
 * part. For example, 400×200 into 100×100 takes max(0.25, 0.5) = 0.5, giving 200×100, and crops
 * from x = 50, y = 0.
 */
package com.my.animatedstoryforinsta.other

import android.graphics.Bitmap
import kotlin.math.ceil
import kotlin.math.max

class BitmapUtil {
    companion object {
        fun centerCrop(bitmap: Bitmap, w: Int, h: Int): Bitmap {
            val scale = max(w.toFloat() / bitmap.width, h.toFloat() / bitmap.height)
            val scaled = Bitmap.createScaledBitmap(
                bitmap, ceil(bitmap.width * scale).toInt(), ceil(bitmap.height * scale).toInt(), true
            )
            return Bitmap.createBitmap(scaled, (scaled.width - w) / 2, (scaled.height - h) / 2, w, h)
        }
    }
}
