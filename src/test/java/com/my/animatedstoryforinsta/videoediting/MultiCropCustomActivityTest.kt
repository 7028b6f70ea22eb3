/*
 * Drives the multi-image crop screen end to end under Robolectric, with native graphics so PNGs
 * are really written and decoded. The test starts the screen with an "Images" list of two slots
 * and presses the crop button once for each image when the screen shows it. It then reads the
 * finished activity's "SELECTED_IMAGES" result and decodes each cropped file.
 */
package com.my.animatedstoryforinsta.videoediting

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.TextView
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.videoediting.imageediting.MultiCropCustomActivity
import com.my.animatedstoryforinsta.videoediting.pojo.Img
import com.my.animatedstoryforinsta.waitFor
import com.my.animatedstoryforinsta.writePng
import com.yalantis.ucrop.view.UCropView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultiCropCustomActivityTest {
    // Each photo is cropped in turn at its slot's aspect, then both crops are returned.
    @Test
    fun cropsEachPhotoInTurnAtSlotAspect() {
        // Each source has the other orientation from its slot: the 300x200 landscape photo goes
        // into a 720x1080 portrait slot, and the 200x300 photo into 1080x720. A crop that kept the
        // photo's own shape would therefore fail the ratio check below.
        val slots = arrayListOf(Img().apply { originalPath = writePng("a.png", 300, 200); w = 720f; h = 1080f },
            Img().apply { originalPath = writePng("b.png", 200, 300); w = 1080f; h = 720f })
        val intent = Intent(RuntimeEnvironment.getApplication(), MultiCropCustomActivity::class.java).putParcelableArrayListExtra("Images", slots)
        val activity = Robolectric.buildActivity(MultiCropCustomActivity::class.java, intent).setup().get()
        val label = activity.findViewById<TextView>(R.id.tvLabel)
        for (i in 1..2) {
            // Before each click the test polls two conditions. The label must count this image,
            // for example "Image (2/2)" on the second pass, and the crop view must report a
            // positive maximum scale.
            waitFor { label.text == "Image ($i/2)" && activity.findViewById<UCropView>(R.id.ucrop).cropImageView.maxScale > 0 }
            activity.findViewById<TextView>(R.id.tvCrop).performClick()
        }
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val cropped = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Img>("SELECTED_IMAGES")!!.map { File(it.croppedPath.removePrefix("file://")) }
        // Two distinct files show that the second crop did not reuse the first one's output.
        assertEquals(2, cropped.toSet().size)
        for ((file, slot) in cropped.zip(slots)) {
            val size = BitmapFactory.decodeFile(file.path)
            // The results are zipped with the slots, so they must come back in slot order. Each
            // decoded width/height must match the slot's w/h within 0.05. The first slot's
            // 720/1080 is about 0.667, so anything from 0.617 to 0.717 passes.
            assertEquals(slot.w / slot.h, size.width / size.height.toFloat(), 0.05f)
        }
    }
}
