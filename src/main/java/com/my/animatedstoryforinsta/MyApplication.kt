/*
 * Creates Saved, Temp and Music folders under app-specific external storage, or under internal
 * storage when that is unavailable. The companion then exposes their paths and the application
 * object. These lateinit fields are set only once onCreate runs, so reading them earlier throws.
 */
package com.my.animatedstoryforinsta

import android.app.Application
import java.io.File

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
        val root = (getExternalFilesDir(null) ?: filesDir).absolutePath
        // Each path ends with "/", so callers can append file names directly.
        mainDir = "$root/Saved/"
        tempDir = "$root/Temp/"
        musicDir = "$root/Music/"
        listOf(mainDir, tempDir, musicDir).forEach { File(it).mkdirs() }
    }

    companion object {
        private lateinit var app: MyApplication
        lateinit var mainDir: String
        lateinit var tempDir: String
        lateinit var musicDir: String

        fun instance(): MyApplication {
            return app
        }
    }
}
