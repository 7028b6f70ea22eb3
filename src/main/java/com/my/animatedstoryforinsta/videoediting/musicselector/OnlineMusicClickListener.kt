/*
 * Handles play and pause taps on the online track list, driving the activity's shared MediaPlayer
 * through the listener's activity reference. A play tap marks the row as preparing in the adapter
 * and schedules streaming 500 ms later. The adapter's preparing field works as a token: any tap
 * that changes or clears it before the delay ends cancels the pending start. The stream is
 * prepared asynchronously, and the preparing mark is cleared once it is ready.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import android.os.Handler

class OnlineMusicClickListener internal constructor(private val listener: OnlineClickListener) :
    MusicOnlineAdapter.OnMusicClick {

    /**
     * Four cases: playing with play schedules the new track; playing without play pauses; idle
     * with play schedules; idle without play clears the mark and resets the player.
     */
    override fun onClick(position: Int, play: Boolean) {
        try {
            if (listener.activity.mp.isPlaying) {
                if (play) {
                    playAfterDelay(position)
                } else {
                    // Clearing the token here also cancels any delayed start still waiting for
                    // this row.
                    listener.activity.musicOnlineAdapter?.preparing = -1
                    listener.activity.mp.pause()
                }
            } else if (play) {
                playAfterDelay(position)
            } else {
                // stopped while waiting or preparing
                listener.activity.musicOnlineAdapter?.preparing = -1
                // reset also drops a source still inside prepareAsync, so its prepared listener
                // never starts it.
                listener.activity.mp.reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the row as preparing, then streams its track after 500 ms unless it was tapped again meanwhile
    private fun playAfterDelay(position: Int) {
        listener.activity.musicOnlineAdapter?.preparing = position
        listener.activity.musicOnlineAdapter?.notifyDataSetChanged()
        // A Handler created without arguments posts to the current thread's looper, the thread the
        // tap arrived on.
        Handler().postDelayed({
            // a second tap on the track, or a tap on another, while this waits cancels it
            if (listener.activity.musicOnlineAdapter?.preparing != position) return@postDelayed
            try {
                listener.activity.mp.reset()
                // The path is read from the activity's mediaList as it stands when the delay ends,
                // not when the tap happened.
                listener.activity.mp.setDataSource(listener.activity.mediaList[position].getFilePath())
                // Each start replaces the prepared listener on the shared player.
                listener.activity.mp.setOnPreparedListener {
                    listener.activity.musicOnlineAdapter?.preparing = -1
                    listener.activity.musicOnlineAdapter?.notifyDataSetChanged()
                    it.start()
                }
                listener.activity.mp.prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure is passed to OnlineCompletionListener's completion handling, as if the
                // track had ended.
                OnlineCompletionListener(listener).onCompletion(listener.activity.mp)
            }
        }, 500)
    }
}
