/*
 * Handles a finished recording given its file path. It shows a finishing message, then on a
 * background thread moves the file into the app's main directory under a new name. Back on the UI
 * thread it broadcasts a media scan for the moved file and stores its path under KEY_SAVED_URL.
 * After 500 ms it opens the share screen and finishes the editor.
 */
package com.my.animatedstoryforinsta.videoediting

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.my.animatedstoryforinsta.MyApplication
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.other.CommonJava
import com.my.animatedstoryforinsta.other.MyPreference
import com.my.animatedstoryforinsta.share.ShareActivity
import java.io.File

internal class VideoEditorActivityOnRecordingFinishedClosure(val outer: VideoEditorActivity, val str: String) :
    Runnable {
    override fun run() {
        this.outer.findViewById<TextView>(R.id.tvProgress).setText("Almost Done..")
        Thread {
            // Splits the path at its last slash: for /a/b/rec.mp4 the name is rec.mp4 and the
            // directory is /a/b/.
            val recordedName: String =
                str.substring(str.lastIndexOf("/") + 1)
            val recordedDir = str.replace(recordedName, "")

            // Move the recording into the main directory under a timestamped name
            val savedName: String =
                System.currentTimeMillis().toString() + this.outer.mUnityTheme.templateName + ".mp4"
            CommonJava.moveFile(recordedDir, recordedName, MyApplication.mainDir, savedName)

            this.outer.runOnUiThread {
                this.outer.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(MyApplication.mainDir + savedName))
                    )
                )
                // Stores the same full path that was scanned. It is built by plain string joining,
                // so mainDir needs to end with a separator.
                MyPreference.writeSharedPreferences(MyPreference.KEY_SAVED_URL, MyApplication.mainDir + savedName)
                this.outer.shareHandler.postDelayed({
                    try {
                        this.outer.startActivity(
                            Intent(
                                this.outer,
                                ShareActivity::class.java
                            )
                        )
                        this.outer.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 500)
            }
        }.start()
    }
}
