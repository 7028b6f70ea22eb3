/*
 * Runs when the online button is tapped. It highlights that button, greys out the local one, fills
 * the activity's mediaList with 22 generated tracks and puts a new MusicOnlineAdapter on the
 * rvMusic list. It then passes itself to the two item listeners and the completion listener. They
 * reach the shared mediaList, adapter and musicPath through its activity property.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.my.animatedstoryforinsta.R

internal class OnlineClickListener
    (val activity: MusicActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.mp.reset()

        activity.findViewById<Button>(R.id.btnOnline).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.white
            )
        )

        activity.findViewById<Button>(R.id.btnOnline)
            .setBackgroundResource(R.drawable.btn_save)

        activity.findViewById<Button>(R.id.btnLocal).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.app_color_grey
            )
        )

        activity.findViewById<Button>(R.id.btnLocal).setBackgroundColor(
            ContextCompat.getColor(
                activity,
                R.color.transparent
            )
        )

        // Build the fixed list of online tracks
        activity.mediaList = ArrayList<MediaFileInfo>()
        // The range 1..22 is inclusive, so i=3 gives the title "Music 3" and a URL ending in "1
        // (3).mp3". Because mediaList is 0-based, adapter position 2 holds that entry.
        for (i in 1..22) {
            activity.mediaList.add(
                MediaFileInfo(
                    "Music " + i,
                    "http://sounds.example/media/VideoStatus/Sounds/1 (" + i + ").mp3",
                    "audio"
                )
            )
        }

        // Each tap builds a new adapter that replaces the earlier one. The listeners below are
        // attached through activity.musicOnlineAdapter, so they must be set after this assignment
        // or they would go to the old adapter.
        activity.musicOnlineAdapter = MusicOnlineAdapter(activity, activity.mediaList)
        val recyclerView = activity.findViewById<RecyclerView>(R.id.rvMusic)
        recyclerView.setAdapter(activity.musicOnlineAdapter)

        // Passing this gives each listener the activity through the public activity property. That
        // is why it is a val and not private.
        activity.musicOnlineAdapter?.setClickListener(OnlineMusicClickListener(this))
        activity.musicOnlineAdapter?.setUseClickListener(OnlineUseClickListener(this))
        activity.mp.setOnCompletionListener(OnlineCompletionListener(this))
    }
}
