/*
 * Robolectric tests for the text editing screen and its hand-off to the video editor. The first
 * test selects a theme with two texts, opens the text editor from the video editor's text button
 * and restyles the first text through the panel, colour dialog and font dialog. It then feeds the
 * result back to the video editor and checks the engine messages recorded by UnityPlayer. The
 * second test opens the text editor directly and checks how each row renders its style and colour.
 * Because the recorded messages are shared state, they are cleared before each test.
 */
package com.my.animatedstoryforinsta.videoediting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.other.GlobalConstants
import com.my.animatedstoryforinsta.selectTheme
import com.my.animatedstoryforinsta.videoediting.pojo.Txt
import com.my.animatedstoryforinsta.videoediting.textediting.TextEditorActivity
import com.my.animatedstoryforinsta.writePng
import com.skydoves.colorpickerview.ColorPickerView
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextEditorActivityTest {
    /**
     * UnityPlayer.messages outlives a single test. Emptying it keeps containsAll from matching
     * messages left by an earlier test.
     */
    @Before
    fun clear() = UnityPlayer.messages.clear()

    // The edited text, Bold, picked colour and font come back and reach the engine joined by "|".
    @Test
    fun editedTextStyleColourAndFontReachEngine() {
        val png = writePng("p.png", 20, 30)
        // The second text ("Two", ITALIC, "1,2,3") is never edited, so it supplies the unchanged
        // half of each "|" pair asserted at the end. Template "5" matches the "Template_5." prefix
        // of those messages.
        selectTheme("""{"template_name":"5","back_color":"#000000","img":[{"w":720,"h":1080,"originalPath":"$png","croppedPath":"$png"}],
            "txt":[{"text":"Hi","style":"NORMAL","family":"Cookie","color":"0,0,0"},{"text":"Two","style":"ITALIC","family":"Cookie","color":"1,2,3"}]}""")
        val editor = Robolectric.buildActivity(VideoEditorActivity::class.java).setup().get()
        // Takes off any request the editor started during setup, so the request read after the
        // click is the one from the text button.
        shadowOf(editor).nextStartedActivityForResult
        editor.findViewById<View>(R.id.btnText).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(TextEditorActivity::class.java, request.intent).setup().get()
        val text = activity.findViewById<RecyclerView>(R.id.rvText).getChildAt(0).findViewById<EditText>(R.id.edtText)
        text.setText("Hello")
        // Only a single ACTION_UP at (0,0) is sent to the field. The next assertion requires the
        // style panel to be visible after it.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llTextStyler).visibility)
        activity.findViewById<View>(R.id.ivBold).performClick()
        activity.findViewById<View>(R.id.ivColor).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs queued main-looper work before reading the latest dialog, so the dialog found is
        // the picker opened by the colour button.
        looper.idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Pure blue, rgb(0,0,255), is selected by hue, saturation and value. It must come back as
        // the "0,0,255" string asserted below.
        picker.findViewById<ColorPickerView>(R.id.colorPickerView)!!.selectByHsvColor(Color.rgb(0, 0, 255))
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the work posted by the positive button finish before the font button is pressed.
        looper.idle()
        activity.findViewById<View>(R.id.ivFont).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 3, 0)
        activity.findViewById<View>(R.id.btnDone).performClick()
        val result = shadowOf(activity).resultIntent
        val edited = result.getParcelableArrayListExtra<Txt>("SELECTED_TEXTS")!![0]
        // Comparing the four fields as one list makes a failure show all of them at once.
        assertEquals(listOf("Hello", GlobalConstants.TXT_BOLD, "0,0,255", "Bubble_3D"), listOf(edited.text, edited.style, edited.color, edited.family))
        // Hands the text editor's result back to the video editor as a RESULT_OK answer to the
        // original request. The engine messages are expected after this.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result)
        // Each message joins one field of both texts in list order, the edited text first: text
        // Hello|Two, style BOLD|ITALIC, family Bubble_3D|Cookie, colour 0,0,255|1,2,3.
        assertTrue(UnityPlayer.messages.containsAll(listOf("Template_5.ChangeText(Hello|Two)", "Template_5.ChangeFontStyle(BOLD|ITALIC)",
            "Template_5.ChangeFontType(Bubble_3D|Cookie)", "Template_5.ChangeTextColor(0,0,255|1,2,3)")))
    }

    // TextAdapter binds each text in its style and "r,g,b" colour.
    @Test
    fun textsAreListedInTheirStyleAndColour() {
        // mapOf keeps insertion order, so keys and values share index i. That lets the texts built
        // from the keys be checked by position against the values.
        val styles = mapOf(GlobalConstants.TXT_BOLD to Typeface.BOLD, GlobalConstants.TXT_ITALIC to Typeface.ITALIC,
            GlobalConstants.TXT_BI to Typeface.BOLD_ITALIC, GlobalConstants.TXT_NORMAL to Typeface.NORMAL)
        // Row i gets colour "i,i*50,200", for example "2,100,200" for row 2. Every row differs, so
        // a mix-up between rows would show.
        val texts = ArrayList(styles.keys.mapIndexed { i, style -> Txt().apply { text = style; this.style = style; family = "Cookie"; color = "$i,${i * 50},200" } })
        val intent = Intent(RuntimeEnvironment.getApplication(), TextEditorActivity::class.java).putParcelableArrayListExtra("TEXT", texts)
        val list = Robolectric.buildActivity(TextEditorActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rvText)
        styles.values.forEachIndexed { i, style ->
            val text = list.getChildAt(i).findViewById<EditText>(R.id.edtText)
            assertEquals(style, text.typeface.style)
            // The "r,g,b" string must give the same int as Color.rgb. For row 1 that is
            // rgb(1,50,200).
            assertEquals(Color.rgb(i, i * 50, 200), text.currentTextColor)
        }
    }
}
