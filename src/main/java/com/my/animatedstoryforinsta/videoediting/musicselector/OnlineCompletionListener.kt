package com.my.animatedstoryforinsta.videoediting.musicselector

import android.media.MediaPlayer

/**
 * Setting both markers to -1 clears any playing and loading row; the full refresh redraws every
 * row to match.
 */
internal class OnlineCompletionListener
    (private val listener: OnlineClickListener) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {

        listener.activity.musicOnlineAdapter?.currentPlay = -1
        // also called when a stream fails to open or to prepare
        listener.activity.musicOnlineAdapter?.preparing = -1
        listener.activity.musicOnlineAdapter?.notifyDataSetChanged()
    }
}
