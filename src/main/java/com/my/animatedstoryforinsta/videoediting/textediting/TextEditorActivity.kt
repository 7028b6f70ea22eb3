/*
 * Lets the user restyle a list of Txt items passed in the launching intent under "TEXT", then
 * hands the list back under "SELECTED_TEXTS" with RESULT_OK. The items appear in a vertical
 * RecyclerView through TextAdapter, which gets the same arrTxt list that Done returns. Tapping an
 * item shows the styling bar and highlights the style button that matches it. The style, color,
 * font and reset buttons all call setSelected* methods on the adapter. Colors reach the adapter as
 * "r,g,b" strings and fonts as names from FontProvider.
 */
package com.my.animatedstoryforinsta.videoediting.textediting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.my.animatedstoryforinsta.R
import com.my.animatedstoryforinsta.other.GlobalConstants
import com.my.animatedstoryforinsta.videoediting.pojo.Txt

import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

import kotlinx.android.synthetic.main.activity_text_editor.*

class TextEditorActivity : AppCompatActivity() {
    companion object {
        val REQ_CODE = 1246
    }

    // Replaced in onCreate by the list from the intent, so the adapter and the Done result share
    // one instance.
    var arrTxt: ArrayList<Txt> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, so this must
        // stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keeps the soft keyboard closed when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_text_editor)

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })

        var layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvText.layoutManager = layoutManager
        arrTxt.clear()
        // The list read from "TEXT" replaces the field's list entirely, so the earlier clear has
        // no effect on what is shown.
        arrTxt = intent.getParcelableArrayListExtra("TEXT")
        var adapter: TextAdapter = TextAdapter(this, arrTxt)
        rvText.setAdapter(adapter)
        adapter.setClickListner(object : TextAdapter.OnTextClick {
            override fun onClick(txt: Txt) {
                // The bar is only shown here and never hidden, so it stays visible after the first
                // tap.
                llTextStyler.visibility = View.VISIBLE
                // At most one of the three buttons is enabled; a style equal to none of the three
                // constants, such as a reset one, leaves all three disabled.
                if (txt.style == GlobalConstants.TXT_BOLD)
                    ivBold.setBackgroundResource(R.drawable.drawble_enable_button)
                else
                    ivBold.setBackgroundResource(R.drawable.drawble_disable_button)

                if (txt.style == GlobalConstants.TXT_ITALIC)
                    ivItalic.setBackgroundResource(R.drawable.drawble_enable_button)
                else
                    ivItalic.setBackgroundResource(R.drawable.drawble_disable_button)

                if (txt.style == GlobalConstants.TXT_BI)
                    ivBoldItalic.setBackgroundResource(R.drawable.drawble_enable_button)
                else
                    ivBoldItalic.setBackgroundResource(R.drawable.drawble_disable_button)
            }
        })

        ivBold.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                adapter.setSelectedBold()
            }
        })
        ivItalic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                adapter.setSelectedItalic()
            }
        })
        ivBoldItalic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                adapter.setSelectedBoldItalic()
            }
        })

        ivColor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The alpha slide bar is attached, but convertColor keeps only red, green and
                // blue, so the chosen transparency never reaches the adapter.
                ColorPickerDialog.Builder(this@TextEditorActivity)
                    .setPositiveButton("Pick", ColorEnvelopeListener { colorEnvelope, fromUser ->
                        adapter.setSelectedFontColor(convertColor(colorEnvelope.color))
                    }).setNegativeButton(
                        "Cancel",
                        DialogInterface.OnClickListener { di, i -> di.dismiss() })
                    .attachAlphaSlideBar(true).attachBrightnessSlideBar(true)
                    .show()
            }

        })

        ivNormal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                adapter.setSelectedReset()
            }
        })

        btnDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A fresh result intent carrying arrTxt as it stands after the adapter's edits.
                val intent: Intent = Intent()
                intent.putParcelableArrayListExtra("SELECTED_TEXTS",arrTxt)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        ivFont.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A new FontProvider is built from resources on every tap.
                var fontProvider = FontProvider(resources)

                var buttonNames = fontProvider.getFontNames()
                // The dialog's rows and buttonNames both come from getFontNames, and the tapped
                // row index picks from buttonNames, so both calls must return names in the same
                // order.
                var adapterFonts = FontsAdapter(
                    this@TextEditorActivity, fontProvider.getFontNames(),
                    adapter.getCurrentText()
                )
                val builder: AlertDialog.Builder = AlertDialog.Builder(this@TextEditorActivity)
                builder.setTitle("Select Font")
                    .setAdapter(
                        adapterFonts, DialogInterface.OnClickListener { dialog, i ->
                            adapter.setSelectedFont(buttonNames[i])
                        })
                builder.show()
            }
        })

    }

    // Formats the color's red, green and blue channels as "r,g,b".
    fun convertColor(color: Int): String {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        // For 0x80FF8000 this yields "255,128,0", because the 0x80 alpha byte is dropped.
        return "$r,$g,$b"
    }
}
