package com.my.animatedstoryforinsta.videoediting.musicselector

import com.downloader.OnProgressListener
import com.downloader.Progress

internal object MusicActivityOnCreateOnClickClosure2x2x4 : OnProgressListener {

    override fun onProgress(progress: Progress) {
    }
}
