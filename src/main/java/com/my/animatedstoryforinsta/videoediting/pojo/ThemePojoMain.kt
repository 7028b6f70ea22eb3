/*
 * Describes one theme template as Gson parses it from JSON: name, background color, song,
 * duration, paid flag, and lists of image and text slots; a missing key keeps the default shown.
 */
package com.my.animatedstoryforinsta.videoediting.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThemePojoMain {
    @SerializedName("template_name")
    @Expose
    var templateName: String? = null

    @SerializedName("back_color")
    @Expose
    var backColor: String? = null

    @SerializedName("song_url")
    @Expose
    var song_url: String? = null

    @SerializedName("duration")
    @Expose
    var duration: Double? = null

    @SerializedName("isPaid")
    @Expose
    var isPaid: Boolean = false

    @SerializedName("img")
    @Expose
    var img: ArrayList<Img>? = null

    @SerializedName("txt")
    @Expose
    var txt: ArrayList<Txt>? = null
}
