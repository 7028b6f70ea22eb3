/*
 * Exercises VideoEditorActivity from opening a template through photo choice, auto-crop, preview,
 * replay and saving. Each test starts with a paused Choreographer, an empty UnityPlayer.messages
 * list and a stored two-slot template. The tests compare the editor's engine messages as
 * Target.Method(arg) strings. Timing comes from advancing the main looper's clock, and await mixes
 * 16 ms steps with waitFor for background work.
 */
package com.my.animatedstoryforinsta

import android.Manifest.permission.*
import android.app.Activity.RESULT_OK
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.my.animatedstoryforinsta.other.MyPreference
import com.my.animatedstoryforinsta.share.ShareActivity
import com.my.animatedstoryforinsta.videoediting.VideoEditorActivity
import com.my.animatedstoryforinsta.videoediting.imageselectioncustom.PictureSelectorWeChatStyleActivityCustom
import com.unity3d.player.UnityPlayer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoEditorTest {
    /**
     * A list shared across tests, cleared in setUp so each test sees only its own messages.
     */
    private val messages = UnityPlayer.messages
    private val preview = "Template_7.PreviewAnimation()"

    @Before
    fun setUp() {
        // With the Choreographer paused, frame callbacks wait for the looper clock to advance, so
        // idle(16) lets about one frame of layout and drawing run.
        ShadowChoreographer.setPaused(true)
        messages.clear()
        selectTheme(theme("[]"))
    }

    /**
     * Template 7 with a 1 s duration and two slots, the second half the first's size in each
     * dimension.
     */
    private fun theme(texts: String) =
        """{"template_name":"7","back_color":"#123456","duration":1,"img":[{"w":1080,"h":2280},{"w":540,"h":1140}],"txt":$texts}"""

    private fun openEditor() = Robolectric.buildActivity(VideoEditorActivity::class.java).setup().get().also { idle(16) }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun await(condition: () -> Boolean) = waitFor { idle(16); condition() }

    /**
     * Answers the editor's pending chooser request with the given photos, in PictureSelector's
     * result format.
     */
    private fun returnPhotos(editor: VideoEditorActivity, vararg photos: LocalMedia) = shadowOf(editor)
        .receiveResult(shadowOf(editor).nextStartedActivityForResult.intent, RESULT_OK, PictureSelector.putIntentResult(photos.toList()))

    private fun media(path: String, realPath: String = "") = LocalMedia().apply { this.path = path; this.realPath = realPath }

    private fun autoCropped(): VideoEditorActivity {
        val editor = openEditor()
        val photo = File(MyApplication.tempDir, "p.png")
        // 400x100 pixels filled row by row: columns 0–99 are red and 100–399 blue. The fitted
        // photo and its cover-cropped background therefore show different colours.
        val bitmap = Bitmap.createBitmap(IntArray(40000) { if (it % 400 < 100) Color.RED else Color.BLUE }, 400, 100, Bitmap.Config.ARGB_8888)
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        returnPhotos(editor, media(photo.path), media(writePng("g.png", 50, 50, Color.GREEN)))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAutoCrop).performClick()
        await { editor.isImageReadyToPlay }
        return editor
    }

    private fun assertColor(expected: Int, actual: Int) =
        assertTrue(Integer.toHexString(actual), listOf(16, 8, 0).all { abs((expected shr it and 255) - (actual shr it and 255)) < 40 })

    // The editor opens the template in the engine and the photo chooser for all its slots.
    @Test
    fun editorOpensTemplateAndPhotoChooser() {
        val editor = openEditor()
        assertEquals(listOf("AppManager.OpenTemplate(6)", "AppManager.ChangeBackgroundColor(#123456)"), messages)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.btnText).visibility)
        val chooser = shadowOf(editor).nextStartedActivityForResult
        assertEquals(188, chooser.requestCode)
        assertEquals(PictureSelectorWeChatStyleActivityCustom::class.java.name, chooser.intent.component!!.className)
        // The chooser must return exactly as many photos as the template has slots, two here, as
        // both minimum and maximum.
        assertEquals(2, PictureSelectionConfig.getInstance().maxSelectNum)
        assertEquals(2, PictureSelectionConfig.getInstance().minSelectNum)
        selectTheme(theme("""[{"text":"Hi","style":"NORMAL","family":"Cinzel_Decorative","color":"0,0,0"}]"""))
        // One text entry in txt makes the text button visible, where the empty array left it gone.
        assertEquals(View.VISIBLE, openEditor().findViewById<View>(R.id.btnText).visibility)
    }

    // The chooser opens without its bottom bar; the chosen photos fill the slots and the crop dialog shows.
    @Test
    fun chosenPhotosFillSlotsAndShowCropDialog() {
        val editor = openEditor()
        shadowOf(editor.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_MEDIA_IMAGES)
        val chooser = Robolectric.buildActivity(PictureSelectorWeChatStyleActivityCustom::class.java, shadowOf(editor).peekNextStartedActivity()).setup().get()
        assertEquals(View.GONE, chooser.findViewById<View>(R.id.select_bar_layout).visibility)
        val first = writePng("a.png", 10, 10)
        val second = writePng("b.png", 10, 10)
        // The first item has a content uri and a real path, the second only a path. The slots get
        // first, then second, so a given realPath wins over path and an empty one falls back to
        // path.
        returnPhotos(editor, media("content://media/1", first), media(second))
        assertEquals(listOf(first, second), editor.mUnityTheme.img!!.map { it.originalPath })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById(R.id.btnAutoCrop))
        assertNotNull(dialog.findViewById(R.id.btnManualCrop))
    }

    // Each photo is fitted over its blurred cover-crop at its slot's size, sent to the engine, and the preview plays.
    @Test
    fun autoCropSavesSlotSizedImagesAndPlays() {
        val editor = autoCropped()
        val frame = editor.findViewById<View>(R.id.frameUnityHolder)
        val images = editor.mUnityTheme.img!!.map { File(it.croppedPath).readBytes().let { b -> BitmapFactory.decodeByteArray(b, 0, b.size) } }
        // The first image matches the frame and the second is half of it, as the slots' 1080x2280
        // and 540x1140 are.
        assertEquals(listOf(frame.width to frame.height, frame.width / 2 to frame.height / 2), images.map { it.width to it.height })
        // In the portrait frame the 4:1 photo, fitted to the width, sits across the middle, so x
        // 10 at mid-height is red. At (10, 10) only the background shows, a cover crop of the
        // photo's central columns, which are blue.
        assertColor(Color.RED, images[0].getPixel(10, frame.height / 2))
        assertColor(Color.BLUE, images[0].getPixel(10, 10))
        assertColor(Color.GREEN, images[1].getPixel(0, 0))
        // All cropped paths go to the engine in one ChangeImage call, joined with | in slot order.
        assertEquals("Template_7.ChangeImage(" + editor.mUnityTheme.img!!.joinToString("|") { it.croppedPath } + ")", messages.last())
        idle(300)
        assertEquals(preview, messages.last())
    }

    // Play Again shows after the duration + 2 s and replays the preview.
    @Test
    fun playAgainShowsAfterDurationAndReplays() {
        val editor = autoCropped()
        val playAgain = editor.findViewById<View>(R.id.llPlayAgain)
        // Measured from the ready editor, the button is still hidden at 3280 ms and shown at 3300
        // ms: the preview's start plus the 1 s duration and 2 s. Save is visible already.
        idle(3280)
        assertEquals(View.GONE, playAgain.visibility)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.btnSave).visibility)
        idle(20)
        assertEquals(View.VISIBLE, playAgain.visibility)
        messages.clear()
        playAgain.performClick()
        idle(300)
        assertEquals(listOf(preview), messages)
        assertEquals(View.GONE, playAgain.visibility)
    }

    // Save records for the duration + 2 s, moves the recording into mainDir, scans it and opens the share screen.
    @Test
    fun saveRecordsMovesVideoAndOpensShare() {
        val editor = autoCropped()
        idle(3300)
        messages.clear()
        editor.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(listOf(preview, "RecordingManager.Record(START)"), messages)
        // Recording lasts 3000 ms, the 1 s duration plus 2 s: STOP is absent at 2999 ms and sent
        // at 3000 ms.
        idle(2999)
        assertFalse(messages.contains("RecordingManager.Record(STOP)"))
        idle(1)
        await { MyPreference.getAppPrefString(MyPreference.KEY_SAVED_URL).isNotEmpty() }
        val video = File(MyPreference.getAppPrefString(MyPreference.KEY_SAVED_URL))
        assertEquals(File(MyApplication.mainDir), video.parentFile)
        // The name is digits followed by the template name 7; the file's lines are exactly the two
        // recording messages.
        assertTrue(video.name, video.name.matches(Regex("\\d+7\\.mp4")))
        assertEquals(listOf("RecordingManager.Record(START)", "RecordingManager.Record(STOP)"), video.readLines())
        assertTrue(shadowOf(editor.application).broadcastIntents.any { it.action == "android.intent.action.MEDIA_SCANNER_SCAN_FILE" && it.data == Uri.fromFile(video) })
        idle(500)
        assertEquals(ShareActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    // onAllLoad's rule: with music the preview waits for the engine's OnAudioLoaded as well as OnImagesLoaded, in either order.
    @Test
    fun previewWithMusicWaitsForAudioAndImages() {
        val editor = autoCropped()
        idle(300)
        messages.clear()
        editor.selectedMusic = "/m.mp3"
        // A music path with its audio not yet loaded means the editor needs both engine callbacks
        // before it previews.
        editor.isAudioReadyToPlay = false
        editor.OnImagesLoaded()
        idle(300)
        assertEquals(listOf<String>(), messages)
        // Once the audio has loaded too, the audio is started before the preview.
        editor.OnAudioLoaded()
        idle(300)
        assertEquals(listOf("RecordingManager.PlayAudio()", preview), messages)
    }
}
