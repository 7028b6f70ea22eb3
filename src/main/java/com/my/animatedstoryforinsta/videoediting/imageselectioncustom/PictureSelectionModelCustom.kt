/*
 * Extends the picture library's selection model so forResult opens the project's
 * PictureSelectorWeChatStyleActivityCustom instead of the library's picker. The selection settings
 * come from PictureSelector.create(activity).
 */
package com.my.animatedstoryforinsta.videoediting.imageselectioncustom

import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.my.animatedstoryforinsta.R

class PictureSelectionModelCustom(private val activity: Activity, mimeType: Int) :
    PictureSelectionModel(PictureSelector.create(activity), mimeType) {

    // Same as the library's forResult, opening the custom WeChat-style activity.
    override fun forResult(requestCode: Int) {
        // Turns callback mode off, because this path returns its result through the activity
        // result with requestCode.
        PictureSelectionConfig.getInstance().isCallbackMode = false
        activity.startActivityForResult(Intent(activity, PictureSelectorWeChatStyleActivityCustom::class.java), requestCode)
        // The enter animation comes from the global window style; the outgoing screen fades in.
        activity.overridePendingTransition(
            PictureSelectionConfig.windowAnimationStyle.activityEnterAnimation,
            R.anim.picture_anim_fade_in
        )
    }
}
