/*
 * Follows ShareActivity from playing the saved video to the rate dialog, sharing and going home.
 * playToEnd builds the activity and advances the main looper 5 s, past the 3000 ms video and its
 * 100 ms preparation, so the end-of-play dialog is showing. rate sets the stars on that dialog and
 * submits. KEY_SAVED_URL gives the activity the file, and KEY_RATED records a rating that led to
 * the market.
 */
package com.my.animatedstoryforinsta

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import com.my.animatedstoryforinsta.other.MyPreference
import com.my.animatedstoryforinsta.share.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    private fun playToEnd(): ShareActivity {
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return share
    }

    private fun rate(stars: Float): ShareActivity {
        val share = playToEnd()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<RatingBar>(R.id.simpleRatingBar).rating = stars
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        return share
    }

    // The saved video plays; at its end the rate dialog (until rated) thanks or opens the market; Share and Home
    @Test
    fun savedVideoEndsInRatingThenSharesAndGoesHome() {
        val video = File(MyApplication.mainDir, "1.mp4").apply { writeText("video") }
        MyPreference.writeSharedPreferences(MyPreference.KEY_SAVED_URL, video.absolutePath)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.absolutePath), ShadowMediaPlayer.MediaInfo(3000, 100))

        // Two stars only thank the user and leave KEY_RATED false, which is why the next rate call
        // still finds the dialog showing.
        rate(2f)
        assertEquals("Thanks for your feedback !", ShadowToast.getTextOfLatestToast())
        assertFalse(MyPreference.getAppPrefBool(MyPreference.KEY_RATED, false))

        // Five stars set KEY_RATED and open the package's store page through a market uri.
        val market = shadowOf(rate(5f)).nextStartedActivity
        assertTrue(MyPreference.getAppPrefBool(MyPreference.KEY_RATED, false))
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.animated.insta.story.maker.pro.free", market.dataString)

        val rated = ShadowDialog.getLatestDialog()
        val share = playToEnd()
        // Once rated, a second play to the end shows no new dialog: the latest dialog is still the
        // one from the five-star rating.
        assertSame(rated, ShadowDialog.getLatestDialog())

        share.findViewById<View>(R.id.ivShare).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/*", send.type)
        assertEquals(Uri.fromFile(video), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        share.findViewById<View>(R.id.ivHome).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(share).nextStartedActivity.component!!.className)
    }
}
