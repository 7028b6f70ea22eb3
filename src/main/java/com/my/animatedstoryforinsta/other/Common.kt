/*
 * Parses a JSON asset into a list of theme objects using Gson.
 */
package com.my.animatedstoryforinsta.other

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.my.animatedstoryforinsta.videoediting.pojo.ThemePojoMain

class Common {
    companion object {
        fun getThemeList(cntx: Context, catName: String): List<ThemePojoMain>{
            //load data from json and convert into list
            val type = object : TypeToken<List<ThemePojoMain>>() {}.type
            // The TypeToken subclass above keeps the List element type at runtime, so Gson builds
            // ThemePojoMain objects rather than generic maps.
            return Gson().fromJson(CommonJava.readFileFromAsset(cntx, catName), type)
        }
    }
}
