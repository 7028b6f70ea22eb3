/*
 * Drives MusicActivity's list of device tracks and its hand-off to VideoEditorActivity under
 * Robolectric. AudioProvider answers content queries with fixed rows. The helpers wait for the
 * RecyclerView to bind a row before reading it, because the list loads in the background. The
 * first test follows a track from listing through preview and Use to the editor's messages. The
 * second test holds back the AsyncTask work to catch the activity between loading new tracks and
 * showing them.
 */
package com.my.animatedstoryforinsta

import android.app.Activity.RESULT_OK
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.animatedstoryforinsta.videoediting.VideoEditorActivity
import com.my.animatedstoryforinsta.videoediting.musicselector.MusicActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * Idles the main looper through waitFor until the row at position is bound, then returns its item
 * view; it fails after waitFor's timeout if the row never appears.
 */
fun musicRow(music: MusicActivity, position: Int): View {
    val list = music.findViewById<RecyclerView>(R.id.rvMusic)
    waitFor { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun musicTitle(music: MusicActivity, position: Int) =
    musicRow(music, position).findViewById<TextView>(R.id.tvMusicTitle).text.toString()

/**
 * Each query returns a new cursor with columns title and _data, holding the rows of tracks in list
 * order whatever the uri, projection, selection or sort. tracks is read at every query, so
 * changing the list changes what the next load sees.
 */
class AudioProvider(private val tracks: List<Array<String>>) : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("title", "_data")).apply { tracks.forEach { addRow(it) } }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MusicLocalTest {
    // Device tracks listed, previewed, Use returns the path; the editor plays the story with it once audio and images loaded
    @Test
    fun localTrackIsPreviewedAndPlayedWithTheStory() {
        val song = MyApplication.tempDir + "song.mp3"
        // Registering under the "media" authority makes queries for MediaStore uris reach this
        // provider, so the list shows Intro, then Song.
        ShadowContentResolver.registerProviderInternal("media", AudioProvider(listOf(arrayOf("Intro", "/intro.mp3"), arrayOf("Song", song))))
        // A 5000 ms track with no preparation delay, so a preview plays as soon as it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), ShadowMediaPlayer.MediaInfo(5000, 0))
        val photo = writePng("p.png", 4, 4)
        selectTheme("""{"template_name":"5","back_color":"#000000","duration":8,"img":[{"w":1080,"h":720,"originalPath":"$photo","croppedPath":"$photo"}]}""")
        val editor = Robolectric.buildActivity(VideoEditorActivity::class.java).setup().get()
        editor.findViewById<View>(R.id.btnMusic).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MusicActivity.REQ_CODE, request.requestCode)
        // The activity is built from the intent the editor started it with, so its result can
        // later be fed back against the same request.
        val music = Robolectric.buildActivity(MusicActivity::class.java, request.intent).setup().get()
        assertEquals(listOf("Intro", "Song"), (0..1).map { musicTitle(music, it) })

        val play = musicRow(music, 1).findViewById<View>(R.id.ivPlayMusic)
        play.performClick()
        assertTrue(music.mp.isPlaying)
        play.performClick()
        assertFalse(music.mp.isPlaying)

        musicRow(music, 1).findViewById<View>(R.id.tvUse).performClick()
        assertTrue(music.isFinishing)
        assertEquals(RESULT_OK, shadowOf(music).resultCode)
        val result = shadowOf(music).resultIntent
        assertEquals(song, result.getStringExtra("SELECTED_MUSIC"))

        UnityPlayer.messages.clear()
        // The same request intent lets the editor match the result to MusicActivity.REQ_CODE. The
        // 300 ms of looper time lets the posted audio and image steps and the preview run.
        shadowOf(editor).receiveResult(request.intent, RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(
            listOf("RecordingManager.GetAudio($song)", "Template_5.ChangeImage($photo)", "RecordingManager.PlayAudio()", "Template_5.PreviewAnimation()"),
            UnityPlayer.messages
        )
    }

    // Reloading the device's tracks leaves the shown list in use until the new one is shown
    @Test
    fun reloadKeepsTheShownTracksUntilItShowsTheNewOnes() {
        val song = MyApplication.tempDir + "song.mp3"
        val tracks = mutableListOf(arrayOf("Intro", "/intro.mp3"), arrayOf("Song", song))
        ShadowContentResolver.registerProviderInternal("media", AudioProvider(tracks))
        val music = Robolectric.buildActivity(MusicActivity::class.java).setup().get()
        val use = musicRow(music, 1).findViewById<View>(R.id.tvUse)
        val loads = mutableListOf<Runnable>()
        // From here on, each AsyncTask body is queued in loads instead of being run, so the reload
        // started by btnLocal runs only at loads.forEach.
        ShadowPausedAsyncTask.overrideExecutor { loads.add(it) }
        tracks.removeAt(0)
        music.findViewById<View>(R.id.btnLocal).performClick()
        // Running the bodies on the test thread posts their results to the main looper without
        // delivering them. The shown list still holds Intro and Song, and the held Use view still
        // belongs to the Song row.
        loads.forEach { it.run() }
        use.performClick()
        assertEquals(song, shadowOf(music).resultIntent.getStringExtra("SELECTED_MUSIC"))
        // Only idling the looper delivers the new list, which has Intro removed and so puts Song
        // at position 0.
        waitFor { musicTitle(music, 0) == "Song" }
    }
}
