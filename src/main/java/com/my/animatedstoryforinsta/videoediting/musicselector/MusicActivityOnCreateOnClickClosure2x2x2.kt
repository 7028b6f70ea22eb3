package com.my.animatedstoryforinsta.videoediting.musicselector

import com.downloader.OnPauseListener

internal object MusicActivityOnCreateOnClickClosure2x2x2 : OnPauseListener {
    override fun onPause() {
    }
}
