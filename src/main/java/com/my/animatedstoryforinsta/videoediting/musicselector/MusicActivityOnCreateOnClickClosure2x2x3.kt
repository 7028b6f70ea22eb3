package com.my.animatedstoryforinsta.videoediting.musicselector

import com.downloader.OnCancelListener

class MusicActivityOnCreateOnClickClosure2x2x3 internal constructor() : OnCancelListener {
    override fun onCancel() {
    }
}
