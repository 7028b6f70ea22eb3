/*
 * Handles the "use" action for an online track. The local name is the entry's fileName plus ".mp3"
 * inside MyApplication.musicDir. If that file exists, its path goes straight to useMusicIntent. If
 * not, PRDownloader fetches the entry's URL into that directory under the same name, with the
 * activity's dialog shown while it runs. On success musicPath is set and useMusicIntent is called.
 * On error the dialog is dismissed and a toast is shown. The exists check joins directory and name
 * by plain concatenation, so it only finds downloaded files if musicDir ends with a path
 * separator.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import android.util.Log
import android.widget.Toast

import com.downloader.OnDownloadListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.my.animatedstoryforinsta.MyApplication

import java.io.File

internal class OnlineUseClickListener
    (private val listener: OnlineClickListener) : MusicOnlineAdapter.OnUseClick {
    // position indexes mediaList directly. It must therefore come from the adapter that was built
    // on this same list.
    override fun onClick(position: Int) {
        // Use the already downloaded file if present, otherwise download it first
        if (File(
                MyApplication.musicDir
                        + listener.activity.mediaList[position].fileName + ".mp3"
            ).exists()
        ) {

            listener.activity.musicPath = (MyApplication.musicDir
                    + listener.activity.mediaList[position].fileName + ".mp3")
            listener.activity.useMusicIntent(listener.activity.musicPath)
        } else {
            // The target directory and name match the exists check above. A finished download is
            // then reused on later taps instead of being fetched again.
            PRDownloader.download(
                listener.activity.mediaList[position].filePath,
                MyApplication.musicDir,
                listener.activity.mediaList[position].fileName + ".mp3"
            )
                .build()
                .setOnStartOrResumeListener(object : OnStartOrResumeListener {
                    // The dialog is made non-cancelable, so it stays up until the completion or
                    // error callback below dismisses it.
                    override fun onStartOrResume() {
                        listener.activity.dialog?.setMessage("Downloading..")
                        listener.activity.dialog?.setCancelable(false)
                        listener.activity.dialog?.show()
                    }
                })
                .setOnPauseListener(DownloadPauseListener)
                .setOnCancelListener(DownloadCancelListener())
                .setOnProgressListener(DownloadProgressListener)
                .start(object : OnDownloadListener {

                    override fun onDownloadComplete() {
                        Log.e("Nadia-->", MyApplication.musicDir
                                + listener.activity.mediaList[position].fileName + ".mp3")

                    // musicPath is only assigned here, after the download has finished, so
                    // useMusicIntent is handed the complete file.
                    listener.activity.musicPath = (MyApplication.musicDir
                                    + listener.activity.mediaList[position].fileName + ".mp3")
                        // The isShowing check skips dismiss when the dialog is absent or was never
                        // shown.
                        if (listener.activity.dialog != null && listener.activity.dialog?.isShowing() == true) {
                            listener.activity.dialog?.dismiss()
                        }

                        listener.activity.useMusicIntent(listener.activity.musicPath)
                    }

                    // On failure musicPath keeps its previous value and useMusicIntent is not
                    // called. The user only sees the toast.
                    override fun onError(error: com.downloader.Error) {
                        Log.e("Nadia", "==onError==")
                        if (listener.activity.dialog != null && listener.activity.dialog?.isShowing() == true) {
                            listener.activity.dialog?.dismiss()
                        }
                        Toast.makeText(
                            listener.activity.applicationContext,
                            "Something went wrong..",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }
}
