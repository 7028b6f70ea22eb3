/*
 * Returns a blurred bitmap the same size as the input. The averaging runs on a copy shrunk by
 * SCALE per side, so one small-image pixel covers about 8×8 original pixels.
 */
package com.my.animatedstoryforinsta.other

import android.content.Context
import android.graphics.Bitmap

class BlurBuilder {
    companion object {
        private const val SCALE = 8
        private const val RADIUS = 2

        // Box blur on a downscaled copy, scaled back to the original size.
        fun blur(context: Context, image: Bitmap): Bitmap {
            // Rounds up so no side becomes zero, e.g. width 100 gives (100+7)/8 = 13 and width 5
            // gives 1.
            val small = Bitmap.createScaledBitmap(image, (image.width + SCALE - 1) / SCALE, (image.height + SCALE - 1) / SCALE, true)
            val w = small.width
            val h = small.height
            val src = IntArray(w * h)
            small.getPixels(src, 0, w, 0, 0, w, h)
            // RADIUS 2 gives a 5×5 window, so each channel sum is divided by 25.
            val n = (2 * RADIUS + 1) * (2 * RADIUS + 1)
            val dst = IntArray(w * h) { i ->
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                for (dy in -RADIUS..RADIUS) for (dx in -RADIUS..RADIUS) {
                    // Row is i / w and column is i % w. Both are clamped, so pixels near a border
                    // reuse the nearest edge pixel instead of reading outside the array.
                    val c = src[(i / w + dy).coerceIn(0, h - 1) * w + (i % w + dx).coerceIn(0, w - 1)]
                    // ushr keeps alpha in 0..255; shr would make alpha above 127 negative.
                    a += c ushr 24
                    r += c shr 16 and 255
                    g += c shr 8 and 255
                    b += c and 255
                }
                (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
            return Bitmap.createScaledBitmap(Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888), image.width, image.height, true)
        }
    }
}
