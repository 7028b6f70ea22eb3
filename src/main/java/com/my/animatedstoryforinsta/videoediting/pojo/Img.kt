/*
 * Holds one image slot's size and file paths; Gson fills only w and h from JSON, and the class
 * travels between Android components as a Parcelable whose reads mirror the write order: w, h,
 * originalPath, croppedPath.
 */
package com.my.animatedstoryforinsta.videoediting.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Img() : Parcelable {
    @SerializedName("w")
    @Expose
    var w: Float = 720f

    @SerializedName("h")
    @Expose
    var h: Float = 1080f

    var originalPath: String = ""
    var croppedPath: String = ""

    constructor(parcel: Parcel) : this() {
        w = parcel.readFloat()
        h = parcel.readFloat()
        // A null string read from the parcel becomes the text "null" through toString, not an
        // empty path.
        originalPath = parcel.readString().toString()
        croppedPath = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeFloat(w)
        parcel?.writeFloat(h)
        parcel?.writeString(originalPath)
        parcel?.writeString(croppedPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Img> {
        override fun createFromParcel(parcel: Parcel): Img {
            return Img(parcel)
        }

        override fun newArray(size: Int): Array<Img?> {
            return arrayOfNulls(size)
        }
    }
}
