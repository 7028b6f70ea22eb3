/*
 * Subclasses the library's picture selector activity to show it fullscreen with no title bar, and
 * hides its bottom layout once the base style setup has run.
 */
package com.my.animatedstoryforinsta.videoediting.imageselectioncustom

import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity

class PictureSelectorWeChatStyleActivityCustom : PictureSelectorWeChatStyleActivity() {
    override fun getResourceId(): Int {
        Log.e("PickerDebug", "getResourceId")
        // Android accepts window features only before the content view is added, so this relies on
        // getResourceId being called first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return super.getResourceId()
    }

    override fun initPictureSelectorStyle() {
        super.initPictureSelectorStyle()
        // Set after the super call so this hiding comes after the base style setup.
        mBottomLayout.visibility = View.GONE
    }
}
