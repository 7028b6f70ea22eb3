/*
 * Lets the user crop a list of images one after another and returns the list with each item's
 * cropped result filled in. The caller passes a list of Img under "Images" and a position under
 * "INDEX". setImageInCrop builds a new crop view for the item at currentEditingIndex. Its crop
 * callback stores the output, advances the index and either calls setImageInCrop again or finishes
 * with the updated list and the same position. The index is the only progress state, and it moves
 * forward only after a crop succeeds.
 */
package com.my.animatedstoryforinsta.videoediting.imageediting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.my.animatedstoryforinsta.MyApplication
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.videoediting.pojo.Img
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.UCropView

import java.io.File

class MultiCropCustomActivity : AppCompatActivity() {

    /**
     * Position in arrOfImages of the image now in the crop view; it runs from 0 up to
     * arrOfImages.size.
     */
    var currentEditingIndex = 0
    var arrOfImages = ArrayList<Img>()
    /**
     * The caller's position, sent back unchanged with the result; -1 if the caller sent none.
     */
    var imageIndexinArray = -1

    companion object {
        /**
         * Request code the caller uses to start this activity, as ImageGestureAdapter does.
         */
        val REQ_CODE = 1245
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_multi_crop_custom)
        // The !! throws if the "Images" extra is missing, so callers must always supply the list.
        arrOfImages = intent.getParcelableArrayListExtra("Images")!!
        imageIndexinArray = intent.getIntExtra("INDEX", -1)
        // post queues the first crop view to run after the holder has been attached and laid out.
        findViewById<FrameLayout>(R.id.uCropHolder).post {
            setImageInCrop()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }


    // Shows the image at currentEditingIndex in a fresh crop view; after each crop the next
    // image is shown, and once all are cropped the list is returned to the caller.
    fun setImageInCrop() {
        try {
            // Discards the previous image's crop view so that each image gets a new UCropView.
            findViewById<FrameLayout>(R.id.uCropHolder).removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val vChild: View = LayoutInflater.from(this).inflate(
            R.layout.ucrop_view_child,
            null
        )
        findViewById<FrameLayout>(R.id.uCropHolder).addView(vChild)

        val uCrop = vChild.findViewById<UCropView>(R.id.ucrop)
        uCrop.cropImageView.setRotateEnabled(true)
        uCrop.cropImageView.setScaleEnabled(true)
        // The second Uri is the output file; the millisecond timestamp gives each crop its own
        // name in MyApplication.tempDir.
        uCrop.cropImageView.setImageUri(
            Uri.fromFile(File(arrOfImages[currentEditingIndex].originalPath)),
            Uri.fromFile(
                File(
                    MyApplication.tempDir + System.currentTimeMillis() + ".jpg"
                )
            )
        )

        // Locks the crop frame to the item's own width to height ratio, e.g. w 1080 and h 1920
        // give 0.5625.
        uCrop.cropImageView.setTargetAspectRatio(
            arrOfImages[currentEditingIndex].w / (arrOfImages[currentEditingIndex].h).toFloat()
        )
        uCrop.cropImageView.setImageToWrapCropBounds()
        // With currentEditingIndex 0 and three images this reads "Image (1/3)".
        findViewById<TextView>(R.id.tvLabel).text =
            "Image (" + (currentEditingIndex + 1) + "/" + (arrOfImages.size) + ")"
        findViewById<TextView>(R.id.tvCrop).setOnClickListener {
            // The wait overlay stays up until the success or the failure callback hides it.
            findViewById<LinearLayout>(R.id.llPleaseWait).visibility = View.VISIBLE

            runOnUiThread(Runnable {
                uCrop.cropImageView.cropAndSaveImage(
                    UCropActivity.DEFAULT_COMPRESS_FORMAT,
                    UCropActivity.DEFAULT_COMPRESS_QUALITY,
                    object : BitmapCropCallback {
                        override fun onBitmapCropped(
                            resultUri: Uri,
                            offsetX: Int,
                            offsetY: Int,
                            imageWidth: Int,
                            imageHeight: Int
                        ) {
                            Thread.sleep(500)
                            // Stores the output Uri as a string; it was built with Uri.fromFile,
                            // so it is a file: URI, not a bare path.
                            arrOfImages[currentEditingIndex].croppedPath = resultUri.toString()

                            // The index is advanced before the check below, so the check decides
                            // whether another image remains.
                            currentEditingIndex++
                            runOnUiThread {
                                findViewById<LinearLayout>(R.id.llPleaseWait).visibility = View.GONE


                                // With the one-item list that ImageGestureAdapter sends, the index
                                // becomes 1 after the first crop, so the activity returns at once.
                                if (currentEditingIndex < arrOfImages.size) {
                                    setImageInCrop()
                                } else {
                                    val intent = Intent(

                                    )
                                    // The result uses the key "SELECTED_IMAGES", unlike the
                                    // "Images" key read on input.
                                    intent.putParcelableArrayListExtra(
                                        "SELECTED_IMAGES",
                                        arrOfImages
                                    )
                                    intent.putExtra("INDEX", imageIndexinArray)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }

                            }

                        }

                        // The index is not advanced on failure, so pressing crop again retries the
                        // same image.
                        override fun onCropFailure(t: Throwable) {
                            findViewById<LinearLayout>(R.id.llPleaseWait).visibility = View.GONE
                            Toast.makeText(
                                this@MultiCropCustomActivity,
                                "Error : " + t.localizedMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                )

            })


        }

    }
}
