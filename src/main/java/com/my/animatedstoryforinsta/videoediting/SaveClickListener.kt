/*
 * Starts a save by showing an ad and the progress panel, asking Unity to play audio if music is
 * selected, replaying the template preview and starting the recording. Recording stops after the
 * theme duration plus two seconds. Meanwhile a background thread shows the progress percentage,
 * and the shared requestStop flag stops it from overwriting the final 100 % once the stop callback
 * has run.
 */
package com.my.animatedstoryforinsta.videoediting

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.ads.MyBigAd
import com.unity3d.player.UnityPlayer

internal class SaveClickListener(val outer: VideoEditorActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        MyBigAd.show(outer, null)
        outer.findViewById<LinearLayout>(R.id.llSaveProgress).visibility = View.VISIBLE

        // Converts the duration in seconds to milliseconds and adds 2000 ms, so 5.5 gives 7500 ms.
        // This value bounds both the progress loop and the stop delay.
        val animationDuration = (outer.mUnityTheme.duration!!.toFloat() * 1000).toLong() + 2000


        if (!outer.selectedMusic.isNullOrEmpty()) {
            UnityPlayer.UnitySendMessage("RecordingManager", "PlayAudio", "")
        }
        UnityPlayer.UnitySendMessage(
            "Template_" + outer.mUnityTheme.templateName,
            "PreviewAnimation",
            ""
        )

        val startTime = System.currentTimeMillis()
        UnityPlayer.UnitySendMessage("RecordingManager", "Record","START")


        var currentTime: Long = startTime

        var requestStop: Boolean = false
        try {
            // Updates the progress text until the animation duration has passed
            Thread(Runnable {
                while ((currentTime - startTime) < animationDuration) {
                    // Elapsed time as a whole percent: 3000 ms of 7500 gives 40.
                    val tempProgress = ((currentTime - startTime) * 100 / animationDuration)
                    outer.runOnUiThread {
                        if (tempProgress.toInt() <= 100 && !requestStop)
                            outer.findViewById<TextView>(R.id.tvProgress)
                                .setText(tempProgress.toString() + " %")
                    }
                    currentTime = System.currentTimeMillis()
                    Thread.sleep(250)
                }
            }).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs on recordHandler after animationDuration ms. Setting requestStop first makes any
        // progress updates still queued skip their text change, so 100 % stays.
        outer.recordHandler.postDelayed(Runnable {
            try {
                requestStop = true
                outer.findViewById<TextView>(R.id.tvProgress).setText("100 %")
                UnityPlayer.UnitySendMessage("RecordingManager", "Record", "STOP")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }, animationDuration)
    }
}
