/*
 * Hosts an embedded Unity player that plays an animated story template and drives it from native
 * Android screens. On create it parses the selected theme from preferences, opens the image picker
 * sized to the theme's image slots, and once the layout is ready asks Unity to open the template
 * and set its background. Results from the picker, crop, text, reorder and music screens change
 * mUnityTheme or selectedMusic, and loadThemeUnity then pushes pipe-joined strings to the Unity
 * template object. OnImagesLoaded and OnAudioLoaded set readiness flags that onAllLoad checks
 * before it starts playback on the UI thread. Lifecycle, memory and input events are forwarded to
 * the player.
 */
package com.my.animatedstoryforinsta.videoediting

import android.app.Dialog
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureParameterStyle
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.ads.MyBigAd
import com.my.animatedstoryforinsta.other.MyPreference
import com.my.animatedstoryforinsta.videoediting.imageediting.MultiCropCustomActivity
import com.my.animatedstoryforinsta.videoediting.imageorder.ImageReOrderingActivity
import com.my.animatedstoryforinsta.videoediting.imageselectioncustom.PictureSelectionModelCustom
import com.my.animatedstoryforinsta.videoediting.musicselector.MusicActivity
import com.my.animatedstoryforinsta.videoediting.pojo.Img
import com.my.animatedstoryforinsta.videoediting.pojo.ThemePojoMain
import com.my.animatedstoryforinsta.videoediting.pojo.Txt
import com.my.animatedstoryforinsta.videoediting.textediting.TextEditorActivity
import com.unity3d.player.UnityPlayer

class VideoEditorActivity : AppCompatActivity() {
    /**
     * Created in onCreate; most lifecycle forwards wrap calls to it in try/catch so a player
     * failure does not stop the activity's own lifecycle.
     */
    private lateinit var mUnityPlayer: UnityPlayer
    /**
     * Parsed from the stored theme JSON; the size of its img list fixes how many photos the picker
     * demands, and img and txt are rewritten by activity results.
     */
    internal lateinit var mUnityTheme: ThemePojoMain

    /**
     * Both flags are reset to false by loadThemeUnity and read together by onAllLoad.
     */
    var isImageReadyToPlay = false
    var isAudioReadyToPlay = false

    /**
     * Null or empty means no audio was chosen, and onAllLoad then stops waiting for the audio
     * flag.
     */
    var selectedMusic: String? = null
    /**
     * Reset to 0 before auto crop starts; centerFitBlurBitmap uses it as the index of the image to
     * process and ends the sequence once it equals the image count.
     */
    var totalImageAutoCropDone = 0

    /**
     * Handlers made without a Looper bind to the thread that builds the activity; their queues are
     * only cleared in onDestroy.
     */
    val shareHandler = Handler()
    val previewHandler = Handler()
    val playAgainHandler = Handler()
    val recordHandler = Handler()

    /**
     * Tells the Unity RecordingManager to stop audio first, then hands the received string to a
     * closure run on the UI thread.
     */
    fun OnRecordingFinished(str: String) {
        Log.e("Ravi", "OnRecordingFinished : " + str)
        UnityPlayer.UnitySendMessage("RecordingManager", "StopAudio", "")
        runOnUiThread(VideoEditorActivityOnRecordingFinishedClosure(this, str))
    }

    /**
     * Marks audio ready and tries to start playback; any exception from onAllLoad is printed and
     * not rethrown.
     */
    fun OnAudioLoaded() {
        Log.e("Ravi", "OnAudioLoaded ")
        isAudioReadyToPlay = true
        try {
            onAllLoad()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Image counterpart of OnAudioLoaded: sets its flag and tries onAllLoad the same way.
     */
    fun OnImagesLoaded() {
        Log.e("Ravi", "OnImagesLoaded ")
        isImageReadyToPlay = true
        try {
            onAllLoad()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With music chosen, both flags must be true; without music playback starts at once. Example:
     * music set, images loaded, audio not yet, so it returns; when OnAudioLoaded arrives later,
     * the closure runs.
     */
    fun onAllLoad() {
        if ((!selectedMusic.isNullOrEmpty()) && ((!isImageReadyToPlay) || (!isAudioReadyToPlay))) {
            return
        }
        runOnUiThread(VideoEditorActivityOnAllLoadClosure(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_editor)
        // Gives the window a 32-bit RGBX surface format before the Unity view is attached.
        window.setFormat(PixelFormat.RGBX_8888)

        mUnityPlayer = UnityPlayer(this)
        mUnityPlayer.requestFocus()

        // Gson needs the generic Type from the token to build ThemePojoMain from the stored JSON
        // string.
        val type = ThemeTypeToken().type
        mUnityTheme = Gson().fromJson(MyPreference.getAppPrefString(MyPreference.KEY_SELECTED_THEME), type)

        // Hide Text Button if there is no text to edit
        if (mUnityTheme.txt.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.btnText).visibility = View.GONE
        }

        // Open Image Selector
        openImageChooser()

        mUnityPlayer.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        findViewById<FrameLayout>(R.id.frameUnityHolder).addView(mUnityPlayer)
        // Posting defers the messages until the holder has been laid out. The template is sent
        // zero-based, so templateName "3" is sent as "2"; toInt throws if the name is not numeric.
        findViewById<FrameLayout>(R.id.frameUnityHolder).post(object : Runnable {
            override fun run() {
                UnityPlayer.UnitySendMessage(
                    "AppManager",
                    "OpenTemplate",
                    (mUnityTheme.templateName!!.toInt() - 1).toString()
                )
                UnityPlayer.UnitySendMessage(
                    "AppManager",
                    "ChangeBackgroundColor",
                    mUnityTheme.backColor
                )
            }
        })

        // Each editor button counts toward the ad via showAd before doing its action.
        findViewById<LinearLayout>(R.id.btnChooseImage).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                showAd()
                openImageChooser()
            }
        })
        findViewById<LinearLayout>(R.id.btnText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showAd()
                val intent = Intent(applicationContext, TextEditorActivity::class.java)
                intent.putParcelableArrayListExtra("TEXT", mUnityTheme.txt)
                startActivityForResult(intent, TextEditorActivity.REQ_CODE)
            }
        })
        findViewById<LinearLayout>(R.id.btnRearrange).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                showAd()
                val intent = Intent(this@VideoEditorActivity, ImageReOrderingActivity::class.java)
                intent.putParcelableArrayListExtra("Images", mUnityTheme.img)
                startActivityForResult(intent, ImageReOrderingActivity.REQ_CODE)
            }
        })

        findViewById<LinearLayout>(R.id.btnMusic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showAd()
                val intent = Intent(this@VideoEditorActivity, MusicActivity::class.java)
                startActivityForResult(intent, MusicActivity.REQ_CODE)
            }
        })
        findViewById<ShimmerFrameLayout>(R.id.btnSave).setOnClickListener(SaveClickListener(this))

        // Unlike the editor buttons, this and the replay button do not call showAd.
        findViewById<LinearLayout>(R.id.llChoosePhotos).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                openImageChooser()
            }
        })

        // Replays through the same gate as the load callbacks, so with music chosen it only runs
        // once both flags are set.
        findViewById<LinearLayout>(R.id.llPlayAgain).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onAllLoad()
            }
        })
    }

    /**
     * Shared click counter for showAd; it is never reset, so ads appear on clicks 5, 10, 15 and so
     * on.
     */
    var counter = 0
    fun showAd() {
        counter++
        if (counter % 5 == 0) MyBigAd.show(this, null)
    }

    /**
     * Pushes the whole current theme to Unity: resets readiness flags, shows the wait overlay,
     * requests audio, then sends text fields and image paths.
     */
    private fun loadThemeUnity() {
        var isAllDone = false
        // Proceeds only when the theme has no image slots or the first slot has a picked path; an
        // empty first originalPath means photos were not chosen yet, so nothing is sent.
        if (mUnityTheme.img!!.size > 0 && mUnityTheme.img!![0].originalPath.isEmpty()) {

        } else {
            isAllDone = true
        }
        if (!isAllDone) {
            return
        }

        isImageReadyToPlay = false
        isAudioReadyToPlay = false
        findViewById<TextView>(R.id.tvProgressStatus).text = "Preparing Your Story.."
        findViewById<LinearLayout>(R.id.llPleaseWait).visibility = View.VISIBLE

        // An empty string still triggers GetAudio, but onAllLoad treats it as no music and does
        // not wait for audio.
        if (selectedMusic != null) {
            UnityPlayer.UnitySendMessage("RecordingManager", "GetAudio", selectedMusic)
        }

        if (!mUnityTheme.txt.isNullOrEmpty()) {
            // Four parallel strings are built in the same order, so entry i of each belongs to
            // text item i; each gets a trailing "|" that dropLast(1) removes. Example: texts "Hi"
            // and "Yo" give "Hi|Yo|", sent as "Hi|Yo".
            var str = ""
            var style = ""
            var font = ""
            var color = ""
            mUnityTheme.txt?.let {
                it.forEach {
                    str = str + it.text + "|"
                    style = style + it.style + "|"
                    font = font + it.family + "|"
                    color = color + it.color + "|"
                }
            }
            // Messages go to the object named "Template_" plus the raw name, e.g. "Template_3",
            // while OpenTemplate was given the zero-based index.
            UnityPlayer.UnitySendMessage(
                "Template_" + mUnityTheme.templateName,
                "ChangeText",
                str.dropLast(1)
            )
            UnityPlayer.UnitySendMessage(
                "Template_" + mUnityTheme.templateName,
                "ChangeFontStyle",
                style.dropLast(1)
            )
            UnityPlayer.UnitySendMessage(
                "Template_" + mUnityTheme.templateName,
                "ChangeFontType",
                font.dropLast(1)
            )
            UnityPlayer.UnitySendMessage(
                "Template_" + mUnityTheme.templateName,
                "ChangeTextColor",
                color.dropLast(1)
            )
        }

        var strImages = ""
        mUnityTheme.img?.let {
            it.forEach {
                strImages = strImages + it.croppedPath + "|"
            }
        }

        UnityPlayer.UnitySendMessage(
            "Template_" + mUnityTheme.templateName,
            "ChangeImage",
            strImages.dropLast(1).replace("file://", "")
        )
    }

    /**
     * Min and max selection are both the slot count, so with four slots the user must pick exactly
     * four images; no preview or compression is applied.
     */
    private fun openImageChooser() {
        PictureSelectionModelCustom(this@VideoEditorActivity, PictureMimeType.ofImage())
            .setPictureStyle(getWeChatStyle(this@VideoEditorActivity))
            .loadImageEngine(GlideEngine.createGlideEngine())
            .previewImage(false)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .maxSelectNum(mUnityTheme.img!!.size)
            .isWeChatStyle(true)
            .minSelectNum(mUnityTheme.img!!.size)
            .compress(false)
            .isAndroidQTransform(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Only RESULT_OK is handled; a cancelled screen leaves theme, music and Unity state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Picks fill the slots in order, preferring realPath and falling back to path when
                // realPath is null or empty.
                PictureSelector.obtainMultipleResult(data)
                    .forEachIndexed { index, localMedia ->
                        mUnityTheme.img!![index].originalPath =
                            if (localMedia.realPath.isNullOrEmpty()) localMedia.path else localMedia.realPath
                    }

                // Non-cancellable so the user must choose manual or auto crop. It is sized to 90%
                // of the screen, e.g. 1080x1920 gives 972x1728.
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.dialog_auto_crop)
                // Manual crop sends the current slots to the crop screen; its result returns
                // through the MultiCropCustomActivity branch below.
                dialog.findViewById<Button>(R.id.btnManualCrop).setOnClickListener {
                    dialog.dismiss()
                    val intent = Intent(this, MultiCropCustomActivity::class.java)
                    intent.putParcelableArrayListExtra("Images", mUnityTheme.img)
                    startActivityForResult(intent, MultiCropCustomActivity.REQ_CODE)
                }
                // Auto crop shows the overlay, restarts the counter at 0 and begins the per-image
                // chain.
                dialog.findViewById<Button>(R.id.btnAutoCrop).setOnClickListener {
                    dialog.dismiss()
                    findViewById<LinearLayout>(R.id.llPleaseWait).visibility = View.VISIBLE
                    totalImageAutoCropDone = 0
                    centerFitBlurBitmap()
                }
                dialog.show()
                val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
                val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
                dialog.window?.setLayout(width, height)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } else {
                if (requestCode == MultiCropCustomActivity.REQ_CODE) {
                    val images =
                        data?.getParcelableArrayListExtra<Img>("SELECTED_IMAGES")
                    // Clearing and refilling keeps the same list object that mUnityTheme holds,
                    // then the whole theme is resent to Unity.
                    mUnityTheme.img!!.clear()
                    mUnityTheme.img!!.addAll(images!!)
                    loadThemeUnity()
                } else if (requestCode == TextEditorActivity.REQ_CODE) {
                    val texts =
                        data?.getParcelableArrayListExtra<Txt>("SELECTED_TEXTS")
                    // A null result sets txt to null, and loadThemeUnity then skips the text
                    // messages.
                    mUnityTheme.txt = texts
                    loadThemeUnity()
                } else if (requestCode == ImageReOrderingActivity.REQ_CODE) {
                    val images =
                        data?.getParcelableArrayListExtra<Img>("SELECTED_IMAGES")
                    mUnityTheme.img!!.clear()
                    mUnityTheme.img!!.addAll(images!!)
                    loadThemeUnity()
                } else if (requestCode == MusicActivity.REQ_CODE) {
                    // Reloading after setting the music resets the flags and sends GetAudio for
                    // the new track.
                    selectedMusic = data?.getStringExtra("SELECTED_MUSIC")
                    loadThemeUnity()
                    Log.e("Ravi","selectedMusic = "+selectedMusic)
                }
            }
        }
    }

    /**
     * One step of sequential auto cropping. When the counter equals the image count, the theme is
     * sent to Unity; otherwise the status shows the next image (counter 0 of 4 reads "Auto
     * Cropping (1/4)") and Glide loads that image's original path into CenterFitBlurBitmapTarget.
     */
    fun centerFitBlurBitmap() {
        if (totalImageAutoCropDone == mUnityTheme.img!!.size) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    loadThemeUnity()
                }
            })
            return
        }

        runOnUiThread(object : Runnable {
            override fun run() {
                findViewById<TextView>(R.id.tvProgressStatus).text =
                    "Auto Cropping (" + (totalImageAutoCropDone + 1) + "/" + mUnityTheme.img!!.size + ")"
            }
        })
        Glide.with(this).asBitmap()
            .load(mUnityTheme.img!![totalImageAutoCropDone].originalPath)
            .into(CenterFitBlurBitmapTarget(this))
    }

    /**
     * Stores the new intent so later getIntent calls return it instead of the launching one.
     */
    override fun onNewIntent(intent: Intent?) {
        this.intent = intent
        super.onNewIntent(intent)
    }

    /**
     * Pending handler work is dropped before the player quits; exceptions are ignored so
     * super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            shareHandler.removeCallbacksAndMessages(null)
            previewHandler.removeCallbacksAndMessages(null)
            playAgainHandler.removeCallbacksAndMessages(null)
            recordHandler.removeCallbacksAndMessages(null)
            mUnityPlayer.quit()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    /**
     * Pause, resume, start and stop are each mirrored to the player after the super call, with
     * failures swallowed.
     */
    override fun onPause() {
        super.onPause()
        try {
            mUnityPlayer.pause()
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            mUnityPlayer.resume()
        } catch (e: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            mUnityPlayer.start()
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            mUnityPlayer.stop()
        } catch (e: Exception) {
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            mUnityPlayer.lowMemory()
        } catch (e: Exception) {
        }
    }

    /**
     * Only the critical running-memory level is forwarded; other trim levels are left to the
     * system.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory()
        }
    }

    /**
     * The player is told about focus changes so it can pause or resume its own input and
     * rendering.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mUnityPlayer.windowFocusChanged(hasFocus)
    }

    /**
     * Only ACTION_MULTIPLE key events go straight to Unity; the rest go through normal dispatch,
     * which reaches onKeyDown and onKeyUp.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.action == KeyEvent.ACTION_MULTIPLE) mUnityPlayer.injectEvent(event) else super.dispatchKeyEvent(
            event
        )
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    /**
     * Back quits the player and finishes the activity, and the event is still injected into Unity
     * afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return mUnityPlayer.injectEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    /**
     * Quits the player before finishing; onDestroy later calls quit again inside its try block.
     */
    override fun onBackPressed() {
        mUnityPlayer.quit()
        finish()
    }

    companion object {
        /**
         * Builds the picker style with white status and title bars, a black navigation bar and app
         * colours and drawables; it always returns a new non-null style despite the nullable
         * return type.
         */
        fun getWeChatStyle(cntx: Context): PictureParameterStyle? {
            val mPictureParameterStyle = PictureParameterStyle()
            mPictureParameterStyle.isChangeStatusBarFontColor = false
            mPictureParameterStyle.isOpenCompletedNumStyle = false
            mPictureParameterStyle.isOpenCheckNumStyle = true
            mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF")
            mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF")
            mPictureParameterStyle.pictureContainerBackgroundColor =
                ContextCompat.getColor(cntx, R.color.app_color_white)
            mPictureParameterStyle.pictureTitleUpResId = R.drawable.ic_picture_up
            mPictureParameterStyle.pictureTitleDownResId = R.drawable.ic_picture_down
            mPictureParameterStyle.pictureFolderCheckedDotStyle =
                R.drawable.picture_orange_oval
            mPictureParameterStyle.pictureLeftBackIcon = R.drawable.ic_picture_cross
            mPictureParameterStyle.pictureTitleTextColor =
                ContextCompat.getColor(cntx, R.color.app_color_grey)
            mPictureParameterStyle.pictureCancelTextColor =
                ContextCompat.getColor(cntx, R.color.picture_color_53575e)
            mPictureParameterStyle.pictureRightDefaultTextColor =
                ContextCompat.getColor(cntx, R.color.picture_color_53575e)
            mPictureParameterStyle.pictureRightSelectedTextColor =
                ContextCompat.getColor(cntx, R.color.app_color_blue)
            mPictureParameterStyle.pictureUnCompleteTextColor =
                ContextCompat.getColor(cntx, R.color.app_color_white)
            mPictureParameterStyle.pictureUnCompleteBackgroundStyle =
                R.drawable.drawble_picture_uncomplete
            mPictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.btn_save
            mPictureParameterStyle.pictureCheckedStyle = R.drawable.my_rb_main
            mPictureParameterStyle.pictureWeChatTitleBackgroundStyle =
                R.drawable.drawble_picture_album
            mPictureParameterStyle.pictureWeChatChooseStyle =
                R.drawable.picture_wechat_select_cb
            mPictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.ic_back_black
            mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval
            mPictureParameterStyle.picturePreviewTextColor =
                ContextCompat.getColor(cntx, R.color.app_color_black)
            mPictureParameterStyle.pictureUnPreviewTextColor =
                ContextCompat.getColor(cntx, R.color.picture_color_9b)
            mPictureParameterStyle.pictureCompleteTextColor =
                ContextCompat.getColor(cntx, R.color.app_color_white)
            mPictureParameterStyle.picturePreviewBottomBgColor =
                ContextCompat.getColor(cntx, R.color.app_color_grey)
            mPictureParameterStyle.pictureExternalPreviewDeleteStyle =
                R.drawable.picture_icon_delete
            mPictureParameterStyle.pictureOriginalControlStyle =
                R.drawable.picture_original_wechat_checkbox
            mPictureParameterStyle.pictureOriginalFontColor =
                ContextCompat.getColor(cntx, R.color.app_color_blue)
            mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = false
            mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#000000")
            return mPictureParameterStyle
        }
    }
}
