/*
 * Holds text-style labels whose setters are private to this class, and allCat, a list of six
 * strings in a mutable ArrayList.
 */
package com.my.animatedstoryforinsta.other

class GlobalConstants {
    companion object {
        var TXT_BOLD: String = "BOLD"
            private set
        var TXT_ITALIC: String = "ITALIC"
            private set
        var TXT_BI: String = "B&I"
            private set
        var TXT_NORMAL: String = "NORMAL"
            private set

        val allCat = arrayListOf(
            "Travel",  "Love", "Photography", "Film", "Fashion","Minimal"
            )
    }

}
