/*
 * Binds a list of Img items to rows in a gesture-enabled RecyclerView, with dragging and swiping
 * turned off in each row. Each row sizes its frame to the image's height to width ratio and shows
 * the cropped image. Tapping a row shows or hides its option panel. The swap button records the
 * row position on the host ImageReOrderingActivity and opens a one-image picker. The crop button
 * sends just that item to MultiCropCustomActivity. Both results go back to the host activity, and
 * the casts of the view context assume that the adapter lives in that activity.
 */
package com.my.animatedstoryforinsta.videoediting.imageorder

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.videoediting.GlideEngine
import com.my.animatedstoryforinsta.videoediting.VideoEditorActivity
import com.my.animatedstoryforinsta.videoediting.imageediting.MultiCropCustomActivity
import com.my.animatedstoryforinsta.videoediting.imageselectioncustom.PictureSelectionModelCustom
import com.my.animatedstoryforinsta.videoediting.pojo.Img
import com.thesurix.gesturerecycler.GestureAdapter
import com.thesurix.gesturerecycler.GestureViewHolder

/**
 * cntx is used only to inflate the row layouts.
 */
class ImageGestureAdapter(private val cntx: Context)  : GestureAdapter<Img, GestureViewHolder<Img>>() {



    class ImageViewHolder(
        rootView: View
    ) : GestureViewHolder<Img>(rootView) {


        /**
         * Names ivMove as the drag handle, although canDrag below turns dragging off.
         */
        override fun getDraggableView(): View {
            return itemView.findViewById<ImageView>(R.id.ivMove);
        }

        override fun bind(item: Img) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(itemView.findViewById<ConstraintLayout>(R.id.childConstrain))
            // In ConstraintLayout a ratio is width:height, so an image twice as tall as wide gives
            // h / w of 2 and a frame of 1:2.
            constraintSet.setDimensionRatio(
                itemView.findViewById<FrameLayout>(R.id.mainFrame).id,
                "1:" + item.h / item.w
            )

            constraintSet.applyTo(itemView.findViewById<ConstraintLayout>(R.id.childConstrain))

            // Loads croppedPath, not originalPath, so the row shows the result of the last crop.
            Glide.with(itemView.context)
                .load(item.croppedPath)
                .transition(
                    DrawableTransitionOptions().crossFade()
                ).into(itemView.findViewById<ImageView>(R.id.ivChild))
            // Shows the option panel again on every bind, so a recycled row does not keep a hidden
            // panel from another item.
            itemView.findViewById<LinearLayout>(R.id.llMoreOption).visibility = View.VISIBLE
            itemView.setOnClickListener {
                if (itemView.findViewById<LinearLayout>(R.id.llMoreOption).visibility == View.VISIBLE) {
                    itemView.findViewById<LinearLayout>(R.id.llMoreOption).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.llMoreOption).visibility = View.VISIBLE
                }
            }

            itemView.findViewById<ImageView>(R.id.ivSwap).setOnClickListener {
                (itemView.context as ImageReOrderingActivity).newImageIndex = adapterPosition
                val selector =
                    PictureSelectionModelCustom(
                        itemView.context as AppCompatActivity,
                        PictureMimeType.ofImage()
                    )
                // Lets the user pick exactly one image, without compression, and returns it under
                // PictureConfig.CHOOSE_REQUEST.
                selector.setPictureStyle(VideoEditorActivity.getWeChatStyle(itemView.context))
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .previewImage(false)
                    .isReturnEmpty(false)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .maxSelectNum(1)
                    .isWeChatStyle(true)
                    .minSelectNum(1)
                    .compress(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            itemView.findViewById<ImageView>(R.id.ivCrop).setOnClickListener {
                // A one-item list makes the crop activity return after a single crop.
                val arrItemsPassingFurther = ArrayList<Img>()
                arrItemsPassingFurther.add(item)
                val intent = Intent(itemView.context, MultiCropCustomActivity::class.java)
                intent.putParcelableArrayListExtra(
                    "Images",
                    arrItemsPassingFurther
                )

                // The crop activity sends this position back as "INDEX", so the host knows which
                // item to replace.
                intent.putExtra("INDEX", adapterPosition)

                (itemView.context as AppCompatActivity).startActivityForResult(
                    intent,
                    MultiCropCustomActivity.REQ_CODE
                )
            }

        }

        /**
         * Both checks return false, so the gesture library neither swipes nor drags these rows.
         */
        override fun canSwipe(): Boolean {
            return false
        }

        override fun canDrag(): Boolean {
            return false
        }
    }


    /**
     * Inflates against the parent for layout params but does not attach; the RecyclerView adds the
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GestureViewHolder<Img> {
        val view: View = LayoutInflater.from(cntx).inflate(
            R.layout.child_image_reorder,
            parent,
            false
        )
        return ImageViewHolder(
            view
        )
    }


}
