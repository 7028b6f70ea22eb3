/*
 * Declares a single download pause callback that ignores pause events.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import com.downloader.OnPauseListener

internal object DownloadPauseListener : OnPauseListener {
    override fun onPause() {
    }
}
