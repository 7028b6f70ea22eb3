package com.my.animatedstoryforinsta.other

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.my.animatedstoryforinsta.videoediting.pojo.ThemePojoMain

class Common {
    companion object {
        fun getThemeList(cntx: Context, catName: String): List<ThemePojoMain>{
            //load data from json and convert into list
            val type1 = object : TypeToken<List<ThemePojoMain>>() {}.type
            val themeList: List<ThemePojoMain> = Gson().fromJson(CommonJava.readFileFromAsset(cntx, catName), type1)
            return themeList
        }
    }
}
