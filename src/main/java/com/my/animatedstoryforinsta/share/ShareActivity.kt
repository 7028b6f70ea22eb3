/*
 * Plays the video whose path is stored under KEY_SAVED_URL full screen and offers sharing it or
 * returning home. When playback reaches state 5 and KEY_RATED is still false, a non-cancelable
 * rating dialog animates its stars up to five. A rating above three stores KEY_RATED and opens the
 * store page; otherwise only a toast is shown. Sharing sends the same path as a file Uri through a
 * chooser, and onDestroy releases the player.
 */
package com.my.animatedstoryforinsta.share

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.DisplayMetrics
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.my.animatedstoryforinsta.MainActivity
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.other.MyPreference
import com.my.animatedstoryforinsta.tiktokviewww.player.VideoView
import com.willy.ratingbar.ScaleRatingBar

import kotlinx.android.synthetic.main.activity_share.*

import java.io.File

class ShareActivity : AppCompatActivity() {

    override fun onDestroy() {
        try {
            // Any exception from the player during teardown is swallowed so super.onDestroy still
            // runs.
            videoView.release();
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_share)

        Log.e("Robin", "Set url : " + MyPreference.getAppPrefString(MyPreference.KEY_SAVED_URL))
        // An unset key reads as an empty string, which is passed to the player unchanged.
        videoView.setUrl(MyPreference.getAppPrefString(MyPreference.KEY_SAVED_URL))
        videoView.start()
        videoView.setOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {

            }

            override fun onPlayStateChanged(playState: Int) {
                Log.e("Robin", "onPlayStateChanged " + playState)

                // 5: playback completed
                if (playState == 5) {
                    try {
                        Log.e("Robin", "STATE_PLAYBACK_COMPLETED")
                        // Runs on each completion, so the dialog returns after every playback
                        // until a high rating sets KEY_RATED; No thanks and low ratings leave it
                        // false.
                        if (!MyPreference.getAppPrefBool(MyPreference.KEY_RATED, false))
                            showRateDialog()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                // 2: prepared
                if (playState == 2) {
                    Log.e("Robin", "STATE_PREPARED")
                }

            }

        })

        ivShare.setOnClickListener {
            // The empty package name leaves the share target open to any app in the chooser.
            createShareIntent(
                "",
                MyPreference.getAppPrefString(MyPreference.KEY_SAVED_URL)
            )
        }



        ivHome.setOnClickListener {
            val intent = Intent(this@ShareActivity, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP finishes activities above an existing MainActivity and
            // reuses that instance instead of creating a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }

    }

    private fun showRateDialog() {
        val dialog =
            Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.rate_dialog)
        // Schedules five steps at 0, 250, 500, 750 and 1000 ms that set the rating to 1 through 5;
        // index copies i so each lambda keeps its own step.
        var i = 0
        while (i <= 4) {
            try {
                val index = i;

                Handler().postDelayed({
                    dialog.findViewById<ScaleRatingBar>(R.id.simpleRatingBar).rating = (index + 1).toFloat()
                }, i * 250L)
                i++
            } catch (e: Exception) {
                e.printStackTrace();
                break
            }
        }

        dialog.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            dialog.dismiss()
            // Fractional ratings are truncated, so 3.5 would count as 3 and only get the toast.
            if (dialog.findViewById<ScaleRatingBar>(R.id.simpleRatingBar).rating.toInt() <= 3) {
                Toast.makeText(this, "Thanks for your feedback !", Toast.LENGTH_LONG).show()
            } else {
                MyPreference.writeSharedPreferencesBool(MyPreference.KEY_RATED, true)
                launchMarket()
            }
        }
        dialog.findViewById<TextView>(R.id.tvNoThanks).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        // Sizes the dialog to 90% of the screen, e.g. 1080 by 1920 pixels gives 972 by 1728.
        val width = (displayMetrics.widthPixels * 0.9).toInt()
        val height = (displayMetrics.heightPixels * 0.9).toInt()
        dialog.window?.setLayout(width, height)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    private fun createShareIntent(packageName: String, filePath: String) {
        // Installs an empty VM policy so a file Uri passed to another app is not reported by
        // StrictMode's file-URI exposure check.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(filePath)))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Download Now: \nhttps://play.google.com/store/apps/details?id=com.animated.insta.story.maker.pro.free"
        )
        if (packageName.isNotEmpty()) {
            shareIntent.setPackage(packageName)
        }
        startActivity(Intent.createChooser(shareIntent, "Share to"))
    }


    private fun launchMarket() {
        val uri = Uri.parse("market://details?id=com.animated.insta.story.maker.pro.free")
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Without a market handler installed the launch throws, and only a toast results.
        try {
            startActivity(myAppLinkToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show()
        }
    }


}
