/*
 * Declares a download cancel callback whose handler does nothing.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import com.downloader.OnCancelListener

class DownloadCancelListener internal constructor() : OnCancelListener {
    override fun onCancel() {
    }
}
