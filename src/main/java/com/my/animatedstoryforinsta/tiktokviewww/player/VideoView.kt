/*
 * Plays one media file on a TextureView and reports progress to a single listener as integer play
 * states. The MediaPlayer is created with the view and gets its output Surface only when the
 * TextureView's texture becomes available. Callers set the source with setUrl, then call start,
 * which prepares asynchronously and lets the prepared callback begin playback. release frees the
 * player and the current Surface.
 */
package com.my.animatedstoryforinsta.tiktokviewww.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout

// Plays one file; play states: -1 error, 1 preparing, 2 prepared, 3 playing, 5 completed.
class VideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    TextureView.SurfaceTextureListener {
    private val player = MediaPlayer()
    private var listener: OnStateChangeListener? = null
    private var surface: Surface? = null

    init {
        val textureView = TextureView(context)
        textureView.surfaceTextureListener = this
        addView(textureView)
        // Runs once prepareAsync finishes, so a listener sees 1, then 2, then 3 for a normal
        // start.
        player.setOnPreparedListener {
            setPlayState(2)
            it.start()
            setPlayState(3)
        }
        player.setOnCompletionListener { setPlayState(5) }
        // Returning true marks the error as handled, which keeps MediaPlayer from also calling the
        // completion listener, so a failure reports only -1.
        player.setOnErrorListener { _, _, _ ->
            setPlayState(-1)
            true
        }
    }

    fun setUrl(url: String) {
        player.setDataSource(url)
    }

    fun start() {
        setPlayState(1)
        player.prepareAsync()
    }

    fun release() {
        player.release()
        surface?.release()
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        this.listener = listener
    }

    private fun setPlayState(playState: Int) {
        listener?.onPlayStateChanged(playState)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // A new texture replaces the old Surface, and the old one is released before it is
        // dropped.
        this.surface?.release()
        this.surface = Surface(surface)
        player.setSurface(this.surface)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    interface OnStateChangeListener {
        fun onPlayerStateChanged(playerState: Int)
        fun onPlayStateChanged(playState: Int)
    }
}
