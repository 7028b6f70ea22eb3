/*
 * Runs when loading finishes and waits 300 ms. It then hides the play-again and wait panels,
 * starts audio if music is selected and plays the template preview in Unity. It shows the save
 * button when the first theme image has an original path, and shows the photo chooser otherwise.
 * After the theme duration plus two seconds it stops the audio and shows the play-again panel
 * again.
 */
package com.my.animatedstoryforinsta.videoediting

import android.view.View
import android.widget.LinearLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.my.animatedstoryforinsta.R
import com.unity3d.player.UnityPlayer

internal class VideoEditorActivityOnAllLoadClosure(val outer: VideoEditorActivity) : Runnable {
    override fun run() {
        outer.previewHandler.postDelayed(
            {
                outer.findViewById<LinearLayout>(R.id.llPlayAgain).visibility = View.GONE
                if (!outer.selectedMusic.isNullOrEmpty()) {
                    UnityPlayer.UnitySendMessage("RecordingManager", "PlayAudio", "")
                }
                UnityPlayer.UnitySendMessage(
                    "Template_" + outer.mUnityTheme.templateName,
                    "PreviewAnimation",
                    ""
                )

                outer.findViewById<LinearLayout>(R.id.llPleaseWait).visibility = View.GONE
                // Only the first image's original path decides which of the two controls is shown.
                if (outer.mUnityTheme.img!![0].originalPath.isNotEmpty()) {
                    outer.findViewById<LinearLayout>(R.id.llChoosePhotos).visibility = View.GONE
                    outer.findViewById<ShimmerFrameLayout>(R.id.btnSave).visibility = View.VISIBLE
                } else {
                    outer.findViewById<LinearLayout>(R.id.llChoosePhotos).visibility = View.VISIBLE
                    outer.findViewById<ShimmerFrameLayout>(R.id.btnSave).visibility = View.GONE
                }

                outer.playAgainHandler.postDelayed({
                    try {
                        UnityPlayer.UnitySendMessage("RecordingManager", "StopAudio", "")
                        outer.findViewById<LinearLayout>(R.id.llPlayAgain).visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, ((outer.mUnityTheme.duration!!.toFloat() * 1000).toLong()) + 2000)
            },
            300
        )
    }
}
