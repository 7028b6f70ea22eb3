/*
 * Wraps one private SharedPreferences file, fetched through the application instance on each call,
 * with static helpers that write and read string and boolean values under the key constants
 * declared here.
 */
package com.my.animatedstoryforinsta.other

import android.content.Context
import android.content.SharedPreferences

import com.my.animatedstoryforinsta.MyApplication

class MyPreference {

    companion object {
        private const val PREFS_NAME = "animatedStory"
        const val KEY_SAVED_URL = "KEY_SAVED_URL"
        const val KEY_SELECTED_THEME = "KEY_SELECTED_THEME"
        const val KEY_RATED = "KEY_RATED"
        const val KEY_PURCHESED = "KEY_PURCHESED"


        private fun get(): SharedPreferences {
            return MyApplication.instance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }


        fun writeSharedPreferences(key: String, value: String) {
            val editor = get().edit()
            editor.putString(key, value)
            editor.apply()
        }


        fun writeSharedPreferencesBool(key: String, value: Boolean) {
            get().edit().putBoolean(key, value).apply()
        }


        fun getAppPrefString(key: String): String {
            // A missing key returns the empty default, so the assertion only fails if a null
            // string was stored.
            return get().getString(key, "")!!
        }


        fun getAppPrefBool(key: String, default_value: Boolean): Boolean {
            return get().getBoolean(key, default_value)
        }


        /**
         * Uses commit, which writes synchronously, unlike the apply calls used by the writers.
         */
        fun clearAll() {
            get().edit().clear().commit()
        }
    }
}
