package com.my.animatedstoryforinsta.videoediting.musicselector

import android.os.Handler

class MusicActivityOnCreateClosure2x1 internal constructor(private val listener: MusicActivityOnCreateClosure2) :
    MusicOnlineAdapter.OnMusicClick {

    override fun onClick(position: Int, play: Boolean) {
        try {
            if (listener.activity.mp.isPlaying) {
                if (play) {
                    listener.activity.musicOnlineAdapter?.preparing = position
                    listener.activity.musicOnlineAdapter?.notifyDataSetChanged()
                    Handler().postDelayed({
                        listener.activity.mp.reset()
                        listener.activity.mp.setDataSource(listener.activity.mediaList[position].getFilePath())
                        listener.activity.mp.setOnPreparedListener {
                            listener.activity.musicOnlineAdapter?.preparing = -1
                            listener.activity.musicOnlineAdapter?.notifyDataSetChanged()
                        }
                        listener.activity.mp.prepare()
                        listener.activity.mp.start()
                    }, 500)
                } else {
                    listener.activity.mp.pause()
                }
            } else {
                listener.activity.musicOnlineAdapter?.preparing = position
                listener.activity.musicOnlineAdapter?.notifyDataSetChanged()
                Handler().postDelayed({
                    listener.activity.mp.reset()
                    listener.activity.mp.setDataSource(listener.activity.mediaList[position].getFilePath())
                    listener.activity.mp.setOnPreparedListener {
                        listener.activity.musicOnlineAdapter?.preparing = -1
                        listener.activity.musicOnlineAdapter?.notifyDataSetChanged()
                    }
                    listener.activity.mp.prepare()
                    listener.activity.mp.start()
                }, 500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
