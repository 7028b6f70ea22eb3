/*
 * Holds one text entry of a theme: the text, style, font family and colour as strings. Gson fills
 * them from the @SerializedName keys, and the class can travel in Intents or Bundles as a
 * Parcelable.
 */
package com.my.animatedstoryforinsta.videoediting.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Txt() : Parcelable {
    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("style")
    @Expose
    var style: String? = null

    @SerializedName("family")
    @Expose
    var family: String? = null

    @SerializedName("color")
    @Expose
    var color: String? = null

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other would swap fields.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        style = parcel.readString()
        family = parcel.readString()
        color = parcel.readString()
    }

    /**
     * The safe calls make a null parcel write nothing at all.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(text)
        parcel?.writeString(style)
        parcel?.writeString(family)
        parcel?.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android needs to rebuild
     * a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<Txt> {
        override fun createFromParcel(parcel: Parcel): Txt {
            return Txt(parcel)
        }

        override fun newArray(size: Int): Array<Txt?> {
            return arrayOfNulls(size)
        }
    }
}
