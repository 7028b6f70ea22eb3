/*
 * Glide target that, once a bitmap loads, works on a background thread to blur a center-cropped
 * copy, center the fitted image over it, save the result and store the saved path as the
 * croppedPath of the theme image at the activity's totalImageAutoCropDone index. It then
 * increments that index and calls the activity's centerFitBlurBitmap, so that index picks the
 * image being worked on and has to stay unchanged until the path is stored.
 */
package com.my.animatedstoryforinsta.videoediting

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.other.BitmapUtil
import com.my.animatedstoryforinsta.other.BlurBuilder
import com.my.animatedstoryforinsta.other.CommonJava

class CenterFitBlurBitmapTarget internal constructor(val outer: VideoEditorActivity) :
    CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        Thread {
            val w = outer.mUnityTheme.img!![outer.totalImageAutoCropDone].w.toInt()
            // The multiplication runs before the integer division, so w 540 on a 720-wide holder
            // gives 540*720/1080 = 360.
            val frameWidth = w * outer.findViewById<FrameLayout>(R.id.frameUnityHolder)
                .width / 1080
            val h = outer.mUnityTheme.img!![outer.totalImageAutoCropDone].h.toInt()
            val frameHeight = h * outer.findViewById<FrameLayout>(R.id.frameUnityHolder)
                .height / 2280


            val centerCropBlur = BlurBuilder.blur(
                outer,
                BitmapUtil.centerCrop(resource, frameWidth, frameHeight)
            )
            val fitCenterImage = CommonJava.scaleBitmapCenterFit(
                resource,
                frameWidth,
                frameHeight
            )

            val combineBitmap = CommonJava.overlayBitmapToCenter(
                centerCropBlur, fitCenterImage
            )
            val imgName = CommonJava.saveBitmap(combineBitmap)
            val img = outer.mUnityTheme.img!![outer.totalImageAutoCropDone]
            img.croppedPath = imgName
            outer.totalImageAutoCropDone++
            Thread.sleep(300)
            outer.centerFitBlurBitmap()
        }.start()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
