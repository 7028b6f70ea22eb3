/*
 * Sets up the launcher activity as on a device, with native graphics so that drawing produces real
 * pixels. The launch intent comes from the package manager, and its class is built through
 * Robolectric. The decor view is walked for texts and then rendered into an ARGB_8888 bitmap the
 * size of the laid-out window.
 */
package com.my.animatedstoryforinsta

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The start command: launches the manifest's launcher activity, prints its window's texts and saves a PNG of it.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(Intent.ACTION_MAIN)
        // The class named by the launch intent is loaded and narrowed to Activity so that
        // buildActivity accepts it.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        val root = activity.window.decorView
        println("Window of " + activity.javaClass.simpleName + ":")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-activity.png")
        // PNG is lossless, so the quality of 100 has no effect; the path is relative to the
        // working directory.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved " + png.absolutePath)
    }

    /**
     * Depth-first: a TextView's text is printed (buttons and edit fields are TextViews too), then
     * the children are visited in index order.
     */
    private fun printTexts(view: View) {
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
