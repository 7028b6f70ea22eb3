/*
 * Lists media files in a RecyclerView, with a play/pause toggle and a use button on each row, and
 * reports taps to the listeners set through the two setters. The only shared state is currentPlay,
 * the row drawn with a pause icon. Each toggle rewrites it and redraws every row.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.my.animatedstoryforinsta.R

class MusicAdapter(val context: Context, val items: List<MediaFileInfo>) :
    RecyclerView.Adapter<MusicAdapter.ViewHolder>() {

    var onMusicClick: OnMusicClick? = null
    var onUseClick: OnUseClick? = null
    /**
     * Index of the row drawn as playing, or -1 when none; only play-icon taps change it.
     */
    var currentPlay = -1

    interface OnMusicClick {
        fun onClick(position: Int, isForPlay: Boolean)
    }

    interface OnUseClick {
        fun onClick(position: Int)
    }

    fun setUseClickListener(onUseClick: OnUseClick) {
        this.onUseClick = onUseClick
    }

    fun setClickListener(onMusicClick: OnMusicClick) {
        this.onMusicClick = onMusicClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.activity_music_child_item, parent, false)
        return ViewHolder(layoutView)
    }

    /**
     * Each bind reads currentPlay to choose the icon and installs listeners that capture this
     * position; the spinner is always hidden in this list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        if (currentPlay != -1 && currentPlay == position) {
            holder.itemView.findViewById<ImageView>(R.id.ivPlayMusic).setImageResource(R.drawable.ic_music_pause)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivPlayMusic).setImageResource(R.drawable.ic_music_play)
        }
        holder.itemView.findViewById<TextView>(R.id.tvMusicTitle).text = items[position].fileName
        holder.itemView.findViewById<ImageView>(R.id.ivPlayMusic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A tap on the playing row clears the state and redraws before the listener gets
                // isForPlay false. A tap on another row, e.g. row 4 while row 2 plays, first sends
                // (4, true), then marks row 4, so row 4 shows pause and row 2 shows play.
                if (currentPlay == position) {
                    currentPlay = -1
                    notifyDataSetChanged()
                    onMusicClick?.onClick(position, false)
                } else {
                    onMusicClick?.onClick(position, currentPlay != position)
                    currentPlay = position
                    notifyDataSetChanged()
                }
            }
        })
        // Only forwards the bound position; currentPlay is left as it is.
        holder.itemView.findViewById<Button>(R.id.tvUse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (onUseClick != null) {
                    onUseClick?.onClick(position)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
