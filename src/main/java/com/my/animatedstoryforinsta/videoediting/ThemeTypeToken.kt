/*
 * Gson type token that lets theme JSON be parsed into ThemePojoMain.
 */
package com.my.animatedstoryforinsta.videoediting

import com.google.gson.reflect.TypeToken
import com.my.animatedstoryforinsta.videoediting.pojo.ThemePojoMain

class ThemeTypeToken internal constructor() : TypeToken<ThemePojoMain>()
