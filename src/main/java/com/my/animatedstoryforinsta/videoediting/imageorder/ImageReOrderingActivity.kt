/*
 * Shows a list of images received under "Images" in a two-column grid where items can be dragged
 * and swiped, and returns the reordered list under "SELECTED_IMAGES" when Done is tapped.
 * Reordering moves path fields between the list's existing objects, then pushes the same list back
 * into the adapter. A replacement flow runs through onActivityResult: a picker result overwrites
 * the original path at newImageIndex, that one image goes to the crop screen with its index, and
 * the cropped result is written back into that slot.
 */
package com.my.animatedstoryforinsta.videoediting.imageorder

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.videoediting.imageediting.MultiCropCustomActivity
import com.my.animatedstoryforinsta.videoediting.pojo.Img
import com.thesurix.gesturerecycler.DefaultItemClickListener
import com.thesurix.gesturerecycler.GestureAdapter
import com.thesurix.gesturerecycler.GestureManager
import com.thesurix.gesturerecycler.RecyclerItemTouchListener
import kotlinx.android.synthetic.main.activity_image_re_ordering.*

class ImageReOrderingActivity : AppCompatActivity() {
    var adapter: ImageGestureAdapter? = null
    // The single list that the adapter displays, the reorder listener mutates and Done returns, so
    // every edit must go through it.
    var arrOfImages = ArrayList<Img>()
    // Starts at -1 and is not assigned in this class; it must hold a valid slot before a picker
    // result arrives, because it indexes arrOfImages directly.
    var newImageIndex = -1

    companion object {
        val REQ_CODE = 1247
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_image_re_ordering)

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The caller's list under "Images" becomes the working list and is later returned under a
        // different key.
        arrOfImages = intent.getParcelableArrayListExtra("Images")

        rvImageOrder.setHasFixedSize(true)
        rvImageOrder.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = ImageGestureAdapter(this)
        adapter?.setData(arrOfImages)
        rvImageOrder.adapter = adapter


        val gestureManager = GestureManager.Builder(rvImageOrder)
            .setSwipeEnabled(true)
            .setLongPressDragEnabled(true)
            .build()
        // Flips whatever manual-drag setting the builder produced, independent of the long-press
        // drag enabled above.
        gestureManager.isManualDragEnabled = !gestureManager.isManualDragEnabled


        rvImageOrder.addOnItemTouchListener(
            RecyclerItemTouchListener(
                object : DefaultItemClickListener<Img>() {
                    // Returning false for click and double tap means these gestures do nothing
                    // here.
                    override fun onItemClick(item: Img, position: Int): Boolean {
                        return false
                    }

                    override fun onItemLongPress(item: Img, position: Int) {
                    }

                    override fun onDoubleTap(item: Img, position: Int): Boolean {
                        return false
                    }
                })
        )

        adapter?.setDataChangeListener(object : GestureAdapter.OnDataChangeListener<Img> {
            override fun onItemRemoved(item: Img, position: Int) {

            }

            // Each Img object keeps its slot, and only croppedPath and originalPath travel. The
            // paths are swapped one neighbour at a time. For fromPos 0 and toPos 2, slots 0 and 1
            // swap, then 1 and 2 swap, so the paths from slot 0 end in slot 2 and the paths from
            // slots 1 and 2 shift up by one. Any other Img fields stay where they were.
            override fun onItemReorder(item: Img, fromPos: Int, toPos: Int) {

                //manage re-ordering of elements: move the photo one slot at a time from fromPos to toPos
                val step = if (toPos > fromPos) 1 else -1
                var pos = fromPos
                while (pos != toPos) {
                    val temp1 = arrOfImages[pos]
                    val temp2 = arrOfImages[pos + step]

                    //swap cropped paths
                    val croppedTemp1 = arrOfImages[pos].croppedPath
                    val croppedTemp2 = arrOfImages[pos + step].croppedPath

                    val originalTemp1 = arrOfImages[pos].originalPath
                    val originalTemp2 = arrOfImages[pos + step].originalPath


                    temp1.croppedPath = croppedTemp2
                    temp2.croppedPath = croppedTemp1

                    temp1.originalPath = originalTemp2
                    temp2.originalPath = originalTemp1
                    pos += step
                }

                // Re-sets the data and refreshes the whole list after the swaps, so the grid
                // matches arrOfImages.
                adapter?.setData(arrOfImages)
                adapter?.notifyDataSetChanged()
            }
        })


        btnDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                // Returns the same list object that was reordered in place.
                intent.putParcelableArrayListExtra("SELECTED_IMAGES", arrOfImages);
                setResult(Activity.RESULT_OK, intent);
                finish()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK, such as a cancelled picker or crop, leaves the list
        // untouched.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList = PictureSelector.obtainMultipleResult(data)

                //update original path of the replaced image
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android Q and above the picker's realPath is stored; on older versions
                    // its path is used. Only the first selected item is read.
                    arrOfImages[newImageIndex].originalPath = selectList[0].realPath
                } else {
                    arrOfImages[newImageIndex].originalPath = selectList[0].path
                }

                adapter?.setData(arrOfImages)
                adapter?.notifyDataSetChanged()


                //send to crop activity to crop

                //check if same crop activity is updating result then load that result to selection
                val imgArr = ArrayList<Img>();
                // Only the replaced image is sent for cropping, and its index travels with it as
                // "INDEX" so the crop result can find its slot again.
                imgArr.add(arrOfImages[newImageIndex]);

                var intent = Intent(this, MultiCropCustomActivity::class.java);
                intent.putParcelableArrayListExtra("Images", imgArr);
                intent.putExtra("INDEX", newImageIndex)
                startActivityForResult(intent, MultiCropCustomActivity.REQ_CODE);
            } else if (requestCode == MultiCropCustomActivity.REQ_CODE) {

                val arrCroppers = data?.getParcelableArrayListExtra<Img>("SELECTED_IMAGES")
                //update Img object with cropped image
                val i = data?.getIntExtra("INDEX", -1)
                // An index of -1 means no position came back, so the list is only refreshed.
                // Otherwise the whole Img object at that slot is replaced by the first cropped
                // item.
                if (i != -1) {
                    arrOfImages[i!!] = arrCroppers!![0]
                }

                adapter?.setData(arrOfImages)
                adapter?.notifyDataSetChanged()

            }

        }

    }


}
