/*
 * Lets the user pick an audio track from the device or from an online list, preview it in one
 * shared MediaPlayer, and return its path to the caller. On creation the local button is clicked
 * in code, so the local tab is styled as selected. The click starts an AsyncTask that queries
 * MediaStore off the main thread. On the main thread the task then replaces mediaList and installs
 * a new MusicAdapter with play and use callbacks. The player is paused in onPause and released in
 * onDestroy, after which it must not be touched.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import android.app.ProgressDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.my.animatedstoryforinsta.R

class MusicActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "MusicActivity"

        /**
         * Readable from anywhere, but the private setter means only companion code can assign it;
         * nothing shown assigns it.
         */
        var REQ_CODE = 4778
            private set
    }

    /**
     * Replaced wholesale after each load, never appended to; adapter callbacks and
     * OnlineMusicClickListener index into whatever list is stored here when the tap happens.
     */
    var mediaList: MutableList<MediaFileInfo> = mutableListOf()

    /**
     * Passed to MediaAsyncTask and stamped as the file type on every entry it builds.
     */
    var type = "audio"

    /**
     * One player shared by local and online previews; each new track resets it before setting a
     * data source, which stops whatever played before.
     */
    val mp = MediaPlayer()

    /**
     * Holds the path most recently sent back through useMusicIntent.
     */
    var musicPath = ""

    var dialog: ProgressDialog? = null

    var musicAdapter: MusicAdapter? = null

    var musicOnlineAdapter: MusicOnlineAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_music)

        dialog = ProgressDialog(this)
        val rvMusic = findViewById<RecyclerView>(R.id.rvMusic)
        rvMusic.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<Button>(R.id.btnLocal).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Stops any preview left over from the online tab before the local list is
                // reloaded.
                mp.reset()
                findViewById<Button>(R.id.btnLocal)
                    .setTextColor(ContextCompat.getColor(this@MusicActivity, R.color.white))
                findViewById<Button>(R.id.btnLocal).setBackgroundResource(R.drawable.btn_save)
                findViewById<Button>(R.id.btnOnline).setTextColor(
                    ContextCompat.getColor(
                        this@MusicActivity,
                        R.color.app_color_grey
                    )
                )
                findViewById<Button>(R.id.btnOnline).setBackgroundColor(
                    ContextCompat.getColor(
                        this@MusicActivity,
                        R.color.transparent
                    )
                )
                // An AsyncTask instance can run only once, so each click creates a new task and
                // queries the media store again.
                MediaAsyncTask().execute(type)
            }
        })

        val btnLocal = findViewById<Button>(R.id.btnLocal)
        // The click listener must be set before this call; performClick runs it synchronously,
        // loading the local list at startup.
        btnLocal.performClick()
        findViewById<Button>(R.id.btnOnline).setOnClickListener(OnlineClickListener(this))
    }

    /**
     * Appends one MediaFileInfo per row, in cursor order, with the title, the DATA column as the
     * path, and the given type. A null or empty cursor only logs and leaves the list untouched.
     */
    private fun parseAllAudio(type: String, audioList: MutableList<MediaFileInfo>) {
        val cursor = contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            null
        )
        try {
            try {
                if (cursor == null) {
                    Log.e("Audio", "Failed to retrieve music: cursor is null :-(")
                } else if (!cursor.moveToFirst()) {
                    Log.e("Audio", "Failed to move cursor to first row (no query results).")
                } else {
                    Log.i("Audio", "Listing...")
                    // moveToFirst already succeeded, so the body runs at least once and stops when
                    // moveToNext finds no further row.
                    while (true) {
                        val titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
                        // Throws if the DATA column is absent; the inner catch prints it, and rows
                        // already added stay in the list.
                        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                        val fileInfo = MediaFileInfo()
                        fileInfo.setFileName(cursor.getString(titleColumn))
                        fileInfo.setFilePath(cursor.getString(dataColumn))
                        fileInfo.setFileType(type)
                        audioList.add(fileInfo)

                        if (!cursor.moveToNext()) {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (th: Throwable) {
            if (cursor != null) {
                cursor.close()
            }
            throw th
        }
        // Normal path: close the cursor once the loop and its catch are done.
        if (cursor == null) return
        cursor.close()
    }

    override fun onPause() {
        // Pauses rather than resets, so the loaded source stays in the player.
        mp.pause()
        super.onPause()
    }

    override fun onDestroy() {
        mp.release()
        super.onDestroy()
    }

    /**
     * Returns the path under the "SELECTED_MUSIC" extra with RESULT_OK and closes the activity,
     * delivering it to whoever started this screen.
     */
    fun useMusicIntent(path: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("SELECTED_MUSIC", path)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    inner class MediaAsyncTask : AsyncTask<String?, Void?, Int>() {
        // filled in the background; the shown list is replaced with it on the main thread
        private lateinit var audioList: MutableList<MediaFileInfo>

        override fun onPreExecute() {
        }

        /**
         * Returns 1 on success and 0 when parseAllAudio throws. For example, a failure inside
         * contentResolver.query is thrown outside that method's own try, so it gives 0.
         */
        override fun doInBackground(vararg params: String?): Int {
            // A null argument becomes the string "null" through toString below.
            val audioType = params[0]
            try {
                audioList = ArrayList()
                parseAllAudio(audioType.toString(), audioList)
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
            return 1
        }

        override fun onPostExecute(result: Int) {
            if (result == 1) {
                // The adapter receives this same list reference, so callback positions and adapter
                // rows match.
                mediaList = audioList
                musicAdapter = MusicAdapter(this@MusicActivity, mediaList)
                val rvMusic = findViewById<RecyclerView>(R.id.rvMusic)
                rvMusic.setAdapter(musicAdapter)
                musicAdapter?.setClickListener(object : MusicAdapter.OnMusicClick {
                    // While playing, play=true switches to the tapped track and play=false pauses.
                    // While idle, the tapped track starts whatever the flag says. Tapping row 3
                    // with play=true while row 1 plays resets the player and starts row 3.
                    override fun onClick(position: Int, play: Boolean) {
                        try {
                            if (mp.isPlaying) {
                                if (play) {
                                    mp.reset()
                                    mp.setDataSource(mediaList[position].getFilePath())
                                    // Prepares synchronously on the main thread for a local file
                                    // path; the online listener uses prepareAsync instead.
                                    mp.prepare()
                                    mp.start()
                                } else {
                                    mp.pause()
                                }
                            } else {
                                mp.reset()
                                mp.setDataSource(mediaList[position].getFilePath())
                                mp.prepare()
                                mp.start()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

                // Set on the shared player at every load; clearing currentPlay to -1 and redrawing
                // leaves no row marked as playing.
                mp.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mediaPlayer: MediaPlayer) {
                        musicAdapter?.currentPlay = -1
                        musicAdapter?.notifyDataSetChanged()
                    }
                })

                musicAdapter?.setUseClickListener(object : MusicAdapter.OnUseClick {
                    override fun onClick(position: Int) {
                        musicPath = mediaList[position].getFilePath()
                        useMusicIntent(musicPath)
                    }
                })
            } else {
                Log.e("MusicActivity", "Failed to fetch data!")
            }
        }
    }
}
