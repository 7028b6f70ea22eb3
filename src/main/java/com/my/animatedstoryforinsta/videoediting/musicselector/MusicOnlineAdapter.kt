/*
 * Shows the same row list, play toggle and use button as MusicAdapter, plus a second index,
 * preparing, that puts a progress spinner on one row. A tap on the playing row clears currentPlay,
 * and a tap on any other row reports play and marks that row; each change redraws every row.
 * Nothing in this class assigns preparing, so the spinner shows only after that field is set from
 * outside and the list is redrawn.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.my.animatedstoryforinsta.R

class MusicOnlineAdapter(val context: Context, val items: List<MediaFileInfo>) :
    RecyclerView.Adapter<MusicOnlineAdapter.ViewHolder>() {

    var onMusicClick: OnMusicClick? = null
    var onUseClick: OnUseClick? = null
    /**
     * Row index drawn with the pause icon; -1 means no row.
     */
    var currentPlay = -1
    /**
     * Row index that shows the spinner; the default of -1 matches no row.
     */
    var preparing = -1

    interface OnMusicClick {
        fun onClick(position: Int, isForPlay: Boolean)
    }

    interface OnUseClick {
        fun onClick(position: Int)
    }

    fun setClickListener(onMusicClick: OnMusicClick) {
        this.onMusicClick = onMusicClick
    }

    fun setUseClickListener(onUseClick: OnUseClick) {
        this.onUseClick = onUseClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.activity_music_child_item, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (currentPlay != -1 && currentPlay == position) {
            holder.itemView.findViewById<ImageView>(R.id.ivPlayMusic)
                .setImageResource(R.drawable.ic_music_pause)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivPlayMusic)
                .setImageResource(R.drawable.ic_music_play)
        }
        // Each bind sets the spinner both ways, because a recycled view keeps the visibility it
        // had for its previous row.
        if (preparing == position) {
            Log.e("Tomas", "------preparing $position")
            holder.itemView.findViewById<ProgressBar>(R.id.progressbar).setVisibility(View.VISIBLE)
        } else {
            Log.e("Tomas", "------preparing done $position")
            holder.itemView.findViewById<ProgressBar>(R.id.progressbar).setVisibility(View.GONE)
        }
        holder.itemView.findViewById<TextView>(R.id.tvMusicTitle).setText(items[position].fileName)
        holder.itemView.findViewById<ImageView>(R.id.ivPlayMusic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // In the else branch currentPlay != position is always true, so the listener
                // always gets true there; only the playing row's own tap sends false, after the
                // state is cleared.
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
        // Forwards the bound position; with no listener set, the tap does nothing.
        holder.itemView.findViewById<Button>(R.id.tvUse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onUseClick?.onClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
