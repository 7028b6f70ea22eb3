/*
 * Declares a single download progress callback that discards every progress update it receives.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import com.downloader.OnProgressListener
import com.downloader.Progress

internal object DownloadProgressListener : OnProgressListener {

    override fun onProgress(progress: Progress) {
    }
}
