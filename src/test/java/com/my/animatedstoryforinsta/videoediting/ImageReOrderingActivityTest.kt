/*
 * Tests ImageReOrderingActivity, which takes a list of Img under "Images" and returns it under
 * SELECTED_IMAGES when Done is clicked. A slot can be swapped for a new photo, re-cropped or
 * dragged. Swap opens the photo chooser and then MultiCropCustomActivity; crop opens
 * MultiCropCustomActivity directly. Each crop request sends one image with an INDEX, and the INDEX
 * in the result picks the slot to replace. The crop helper answers in the cropping screen's place.
 */
package com.my.animatedstoryforinsta.videoediting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.videoediting.imageediting.MultiCropCustomActivity
import com.my.animatedstoryforinsta.videoediting.imageorder.ImageReOrderingActivity
import com.my.animatedstoryforinsta.videoediting.imageselectioncustom.PictureSelectorWeChatStyleActivityCustom
import com.my.animatedstoryforinsta.videoediting.pojo.Img
import com.my.animatedstoryforinsta.writePng
import com.thesurix.gesturerecycler.GestureAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageReOrderingActivityTest {
    // Swapping slot 1 (pick + crop) and re-cropping slot 2 replace those slots in the returned list.
    @Test
    fun swapAndRecropReplaceTheirSlots() {
        val images = arrayListOf("a.png", "b.png").map { name -> writePng(name, 20, 30).let { Img().apply { originalPath = it; croppedPath = it } } }
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageReOrderingActivity::class.java).putParcelableArrayListExtra("Images", ArrayList(images))
        val activity = Robolectric.buildActivity(ImageReOrderingActivity::class.java, intent).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.rvImageOrder)
        rows.getChildAt(0).findViewById<View>(R.id.ivSwap).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PictureSelectorWeChatStyleActivityCustom::class.java.name to 188, picker.intent.component!!.className to picker.requestCode)
        val photo = writePng("c.png", 30, 30)
        // The path is a content uri and realPath the file; the crop request's single image carries
        // the file, so realPath is what reaches cropping.
        val media = LocalMedia().apply { path = "content://media/external/images/media/7"; realPath = photo }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        crop(activity, photo, 0, "c-cropped.jpg")
        shadowOf(Looper.getMainLooper()).idle()
        rows.getChildAt(1).findViewById<View>(R.id.ivCrop).performClick()
        crop(activity, images[1].originalPath, 1, "b-cropped.jpg")
        activity.findViewById<View>(R.id.btnDone).performClick()
        val result = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Img>("SELECTED_IMAGES")!!
        // Slot 0 now holds the chosen photo and slot 1 keeps its own; both take the cropped path
        // from their crop result.
        assertEquals(listOf(photo to "c-cropped.jpg", images[1].originalPath to "b-cropped.jpg"), result.map { it.originalPath to it.croppedPath })
    }

    // A drag across several slots shifts the photos between, as the grid shows them; each slot keeps its size
    @Test
    fun dragAcrossSlotsShiftsThePhotosBetween() {
        val photos = listOf("a", "b", "c").map { writePng("$it.png", 4, 4) }
        // Each slot gets width 1, 2 or 3 and a cropped path named after its photo, so the result
        // shows which values move with a photo and which stay with the slot.
        val images = listOf("a", "b", "c").mapIndexed { i, name -> Img().apply { w = i + 1f; originalPath = photos[i]; croppedPath = name } }
        val intent = Intent(RuntimeEnvironment.getApplication(), ImageReOrderingActivity::class.java).putParcelableArrayListExtra("Images", ArrayList(images))
        val activity = Robolectric.buildActivity(ImageReOrderingActivity::class.java, intent).setup().get()
        // move is reached by reflection with access checks turned off; moving 0 to 2 takes a out
        // and puts it after c.
        GestureAdapter::class.java.getDeclaredMethod("move", Int::class.java, Int::class.java).apply { isAccessible = true }.invoke(activity.adapter, 0, 2)
        activity.findViewById<View>(R.id.btnDone).performClick()
        val result = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Img>("SELECTED_IMAGES")!!
        // b and c each move up one slot and a lands last, while w stays 1, 2, 3 by position, so a
        // slot's size belongs to the slot and not to the photo.
        assertEquals(listOf(1f to "b", 2f to "c", 3f to "a"), result.map { it.w to it.croppedPath })
        assertEquals(listOf(1, 2, 0).map { photos[it] }, result.map { it.originalPath })
    }

    /**
     * Answers the pending crop request. It checks that the request targets MultiCropCustomActivity
     * for index and carries only photo, writes cropped into the sent images, and returns them
     * under SELECTED_IMAGES with the same INDEX.
     */
    private fun crop(activity: Activity, photo: String, index: Int, cropped: String) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MultiCropCustomActivity::class.java.name to index, request.intent.component!!.className to request.intent.getIntExtra("INDEX", -1))
        val sent = request.intent.getParcelableArrayListExtra<Img>("Images")!!.onEach { it.croppedPath = cropped }
        assertEquals(listOf(photo), sent.map { it.originalPath })
        val result = Intent().putParcelableArrayListExtra("SELECTED_IMAGES", sent).putExtra("INDEX", index)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }
}
