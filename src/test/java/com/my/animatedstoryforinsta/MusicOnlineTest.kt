/*
 * Tests MusicActivity's online tracks against a local HttpServer that the JVM uses as its HTTP
 * proxy. The server counts requests, serves a fixed 50000-byte body for one track URL and answers
 * every other request with status 500. This lets the tests check downloading, reuse of a saved
 * file and failure. The play test describes its tracks to ShadowMediaPlayer instead. online()
 * opens the activity and switches to the online list once the first list has an adapter.
 */
package com.my.animatedstoryforinsta

import android.app.Activity.RESULT_OK
import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.my.animatedstoryforinsta.videoediting.musicselector.MusicActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class MusicOnlineTest {
    /**
     * Byte values cycle through 0..255 as signed bytes, so a byte-for-byte comparison catches a
     * truncated or reordered file.
     */
    private val track = ByteArray(50000) { it.toByte() }
    private val requests = AtomicInteger()
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun serve() {
        server.createContext("/") { exchange ->
            requests.incrementAndGet()
            // Through a proxy the request line carries the absolute URL, so the whole address with
            // its escaped space is compared. Only this track, the one behind the third row, is
            // served.
            val found = exchange.requestURI.toString() == "http://sounds.example/media/VideoStatus/Sounds/1%20(3).mp3"
            // A length of -1 sends the headers with no body, so a 500 response is empty.
            exchange.sendResponseHeaders(if (found) 200 else 500, if (found) track.size.toLong() else -1)
            if (found) exchange.responseBody.write(track)
            exchange.close()
        }
        server.start()
        // These properties send HTTP connections that follow the JVM's default proxy settings to
        // the local server instead of to sounds.example.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.address.port.toString())
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    private fun online(): MusicActivity {
        val music = Robolectric.buildActivity(MusicActivity::class.java).setup().get()
        waitFor { music.findViewById<RecyclerView>(R.id.rvMusic).adapter != null }
        music.findViewById<View>(R.id.btnOnline).performClick()
        return music
    }

    // Use downloads an online track once into musicDir and returns its path; a failed download says so
    @Test
    fun useDownloadsTrackOnceThenReusesIt() {
        val path = MyApplication.musicDir + "Music 3.mp3"
        val music = online()
        assertEquals(22, music.findViewById<RecyclerView>(R.id.rvMusic).adapter!!.itemCount)
        assertEquals("Music 3", musicTitle(music, 2))
        musicRow(music, 2).findViewById<View>(R.id.tvUse).performClick()
        // The download runs off the main thread, so waitFor idles the looper until the activity
        // finishes with its result.
        waitFor { music.isFinishing }
        assertEquals("Downloading..", shadowOf(ShadowDialog.getLatestDialog() as ProgressDialog).message)
        assertFalse(music.dialog!!.isShowing)
        assertEquals(RESULT_OK, shadowOf(music).resultCode)
        assertEquals(path, shadowOf(music).resultIntent.getStringExtra("SELECTED_MUSIC"))
        assertArrayEquals(track, File(path).readBytes())

        val again = online()
        musicRow(again, 2).findViewById<View>(R.id.tvUse).performClick()
        assertTrue(again.isFinishing)
        assertEquals(path, shadowOf(again).resultIntent.getStringExtra("SELECTED_MUSIC"))
        // The second Use finds the file already in musicDir and finishes without fetching it, so
        // the server has still seen one request.
        assertEquals(1, requests.get())

        val failing = online()
        // Row 3 asks for a URL that the server answers with 500. The activity shows the error
        // toast, stays open and leaves no file behind, so musicDir lists only the first download.
        musicRow(failing, 3).findViewById<View>(R.id.tvUse).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong.." }
        assertFalse(failing.isFinishing)
        assertEquals(listOf("Music 3.mp3"), File(MyApplication.musicDir).list()!!.toList())
    }

    // Play streams a track without blocking the screen; a second tap stops it, also while it prepares; an unreachable track is no crash
    @Test
    fun playPreparesInBackgroundAndStopsOnSecondTap() {
        val url = "http://sounds.example/media/VideoStatus/Sounds/1 (%d).mp3"
        // A 5000 ms track whose preparation takes 1000 ms of looper time: 600 ms after the first
        // tap it is still preparing, and 1000 ms later it plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url.format(1)), ShadowMediaPlayer.MediaInfo(5000, 1000))
        // Row 1 formats to track 2, whose data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url.format(2)), IOException("offline"))
        val music = online()
        val looper = shadowOf(Looper.getMainLooper())
        val tap = { row: Int, ms: Long -> musicRow(music, row).findViewById<View>(R.id.ivPlayMusic).performClick(); looper.idleFor(Duration.ofMillis(ms)) }
        tap(0, 600)
        assertFalse(music.mp.isPlaying)
        looper.idleFor(Duration.ofMillis(1000))
        assertTrue(music.mp.isPlaying)
        tap(0, 0)
        assertFalse(music.mp.isPlaying)
        // A stop tap 100 ms or 600 ms into the 1000 ms preparation must keep the track from
        // starting, even though the looper then runs 2000 ms, past the point where preparation
        // would end.
        for (stopAfter in listOf(100L, 600L)) {
            tap(0, stopAfter)
            tap(0, 2000)
            assertFalse(music.mp.isPlaying)
        }
        tap(1, 600)
        assertFalse(music.mp.isPlaying)
    }
}
