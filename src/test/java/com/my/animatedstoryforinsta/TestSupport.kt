package com.my.animatedstoryforinsta

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.my.animatedstoryforinsta.other.MyPreference
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

// Runs the main looper until the condition holds (background threads post their results to it).
fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition() && System.currentTimeMillis() < end) {
        // idle runs what is posted so far, and the sleep lets background threads post more.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // Checked once more, so a timeout fails with this message.
    assertTrue("condition not reached in $timeoutMs ms", condition())
}

// Writes a w x h PNG in one colour under the app's temp folder and returns its path.
fun writePng(name: String, w: Int, h: Int, color: Int = Color.RED): String {
    val file = File(MyApplication.tempDir, name)
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    // PNG is lossless, so the quality of 100 is ignored.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}

// Stores a template as MainActivity does, for the editor to open.
fun selectTheme(json: String) = MyPreference.writeSharedPreferences(MyPreference.KEY_SELECTED_THEME, json)
