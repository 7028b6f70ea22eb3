/*
 * Shows each Txt of a shared list as an editable field in a RecyclerView and writes the user's
 * typing back into that list. Touching a row makes it the selected one and reports it through
 * onTextClick. The setSelected methods then change that Txt's style, color or font and rebind its
 * row. Each holder carries its own TextWatcher, which onBindViewHolder points at the bound
 * position so edits reach the right Txt.
 */
package com.my.animatedstoryforinsta.videoediting.textediting

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.other.GlobalConstants
import com.my.animatedstoryforinsta.videoediting.pojo.Txt

class TextAdapter(val context: Context, internal val items: ArrayList<Txt>) :
    RecyclerView.Adapter<TextAdapter.ViewHolder>() {
    var onTextClick: OnTextClick?=null
    fun setClickListner(onTextClick: OnTextClick) {
        this.onTextClick = onTextClick
    }
    /**
     * Stays -1 until a row is touched; every setSelected method indexes items with it directly, so
     * a selection must exist first.
     */
    var selectedPosition: Int = -1
    /**
     * Bold, italic and bold-italic also pass the changed item to onTextClick, while color, reset
     * and font only rebind the row.
     */
    fun setSelectedBold() {
        val item: Txt = items[selectedPosition]
        item.style = GlobalConstants.TXT_BOLD
        if (onTextClick != null) {
            onTextClick!!.onClick(item)
        }
        notifyItemChanged(selectedPosition)
    }
    fun setSelectedItalic() {
        val item: Txt = items[selectedPosition]
        item.style = GlobalConstants.TXT_ITALIC
        if (onTextClick != null) {
            onTextClick!!.onClick(item)
        }
        notifyItemChanged(selectedPosition)
    }
    fun setSelectedBoldItalic() {
        val item: Txt = items[selectedPosition]
        item.style = GlobalConstants.TXT_BI
        if (onTextClick != null) {
            onTextClick!!.onClick(item)
        }
        notifyItemChanged(selectedPosition)
    }
    fun setSelectedFontColor(color:String) {
        val item: Txt = items[selectedPosition]
        item.color = color
        notifyItemChanged(selectedPosition)
    }
    fun setSelectedReset() {
        val item: Txt = items[selectedPosition]
        item.style = GlobalConstants.TXT_NORMAL
        notifyItemChanged(selectedPosition)
    }
    fun setSelectedFont(font:String) {
        val item: Txt = items[selectedPosition]
        item.family = font
        notifyItemChanged(selectedPosition)
    }
    /**
     * Falls back to the placeholder "Your Text" when no row has been selected.
     */
    fun getCurrentText() : String{
        return if(selectedPosition>-1){
            val item: Txt = items[selectedPosition]
            item.text.toString()
        } else {
            "Your Text"
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItem = LayoutInflater.from(context).inflate(R.layout.activity_text_editor_child_item, parent, false)
        // Each holder gets its own watcher, so each EditText writes to whichever position it was
        // last bound to.
        val myCustomEditTextListener = MyCustomEditTextListener()
        return ViewHolder(listItem, myCustomEditTextListener)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The watcher is repointed before setText below, because setText fires onTextChanged and
        // must write into this row's Txt, not the one the recycled holder showed before.
        holder.myCustomEditTextListener.updatePosition(holder.adapterPosition)
        // The family name selects an asset file, e.g. family X loads fonts/X.ttf; the style branch
        // below builds on this typeface.
        holder.itemView.findViewById<EditText>(R.id.edtText).typeface = Typeface.createFromAsset(context.resources.assets,"fonts/" + items[position].family + ".ttf")
        holder.itemView.findViewById<EditText>(R.id.edtText).setText(items[holder.adapterPosition].text)
        // color is stored as "r,g,b"
        val color = items[position].color
        // For "255,0,0" the three parts go through OperaColor.toHex and then parseColor; a null
        // color or fewer than three parts throws.
        val newColor = color!!.split(",")
        val pColor = Color.parseColor(OperaColor.toHex(newColor[0].toInt(),newColor[1].toInt(),newColor[2].toInt()))
        holder.itemView.findViewById<EditText>(R.id.edtText).setTextColor(pColor)
        // The hint gets the same color so an empty field's placeholder matches the text.
        holder.itemView.findViewById<EditText>(R.id.edtText).setHintTextColor(pColor)
        // The stored style constant picks the typeface style applied over the family; any other
        // value falls back to NORMAL.
        if(items[position].style== GlobalConstants.TXT_BOLD){
            holder.itemView.findViewById<EditText>(R.id.edtText).setTypeface(holder.itemView.findViewById<EditText>(R.id.edtText).typeface, Typeface.BOLD)
        } else if(items[position].style== GlobalConstants.TXT_ITALIC){
            holder.itemView.findViewById<EditText>(R.id.edtText).setTypeface(holder.itemView.findViewById<EditText>(R.id.edtText).typeface, Typeface.ITALIC)
        }
        else if(items[position].style== GlobalConstants.TXT_BI){
            holder.itemView.findViewById<EditText>(R.id.edtText).setTypeface(holder.itemView.findViewById<EditText>(R.id.edtText).typeface, Typeface.BOLD_ITALIC)
        } else {
            holder.itemView.findViewById<EditText>(R.id.edtText).setTypeface(holder.itemView.findViewById<EditText>(R.id.edtText).typeface, Typeface.NORMAL)
        }
    }
    override fun getItemCount(): Int {
        return items.size
    }
    interface OnTextClick {
        fun onClick(txt: Txt)
    }
    inner class ViewHolder(itemView: View, var myCustomEditTextListener: MyCustomEditTextListener) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<EditText>(R.id.edtText).addTextChangedListener(myCustomEditTextListener)
            // Returning false lets the EditText still handle the touch and take focus; selection
            // changes only on ACTION_UP over a row other than the selected one, so repeated taps
            // on it don't call onTextClick again.
            itemView.findViewById<EditText>(R.id.edtText).setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    Log.e("Robin","Call --> "+selectedPosition+"    "+adapterPosition +" ")
                    if( event!!.action == MotionEvent.ACTION_UP && selectedPosition!=adapterPosition){
                        Log.e("Robin","Pass --> "+selectedPosition+"    "+adapterPosition +" ")
                        selectedPosition=adapterPosition
                        val item: Txt = items[adapterPosition]
                        if(onTextClick!=null)
                            onTextClick!!.onClick(item)
                    }
                    return false
                }
            })
        }
    }
    inner class MyCustomEditTextListener : TextWatcher {
        private var position: Int = 0
        fun updatePosition(position: Int) {
            this.position = position
        }
        /**
         * Every change goes straight into the Txt at the bound position, including the one caused
         * by setText during binding.
         */
        override fun onTextChanged(charSequence: CharSequence, i: Int, before: Int, count: Int) {
            val item: Txt = items[position]
            item.text = charSequence.toString()
        }
        override fun afterTextChanged(editable: Editable) {}
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    }
}
