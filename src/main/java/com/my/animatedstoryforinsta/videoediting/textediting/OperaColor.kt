/*
 * Formats three 0–255 channels as "#RRGGBB", e.g. (255, 0, 16) gives "#FF0010".
 */
package com.my.animatedstoryforinsta.videoediting.textediting

class OperaColor {
    companion object {
        fun toHex(r: Int, g: Int, b: Int): String {
            return "#%02X%02X%02X".format(r, g, b)
        }
    }
}
