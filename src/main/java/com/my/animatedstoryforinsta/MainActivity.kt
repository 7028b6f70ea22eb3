/*
 * Lets the user pick a category, then a template from that category's JSON asset, and opens the
 * video editor with it. Clicking a category calls showTemplates, which replaces both `themes` and
 * the template list's adapter. Clicking a template reads the same `themes` list by position, so
 * the two must stay in step. A paid template is blocked unless the purchase flag in preferences is
 * set. Otherwise the chosen theme is stored as JSON under the selected-theme key before
 * VideoEditorActivity starts.
 */
package com.my.animatedstoryforinsta

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.my.animatedstoryforinsta.other.Common
import com.my.animatedstoryforinsta.other.GlobalConstants
import com.my.animatedstoryforinsta.other.MyPreference
import com.my.animatedstoryforinsta.videoediting.VideoEditorActivity
import com.my.animatedstoryforinsta.videoediting.pojo.ThemePojoMain

class MainActivity : AppCompatActivity() {
    /**
     * Holds the templates of the category shown now; list position equals index here, since the
     * adapter is built from this list in order.
     */
    private var themes: List<ThemePojoMain> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val lvCategories = findViewById<ListView>(R.id.lvCategories)
        lvCategories.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, GlobalConstants.allCat)
        lvCategories.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                showTemplates(GlobalConstants.allCat[position])
            }
        }
        findViewById<ListView>(R.id.lvTemplates).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val theme = themes[position]
                // The default of false means a user with no stored purchase flag counts as not
                // premium.
                if (theme.isPaid && !MyPreference.getAppPrefBool(MyPreference.KEY_PURCHESED, false)) {
                    Toast.makeText(this@MainActivity, "This template is for premium users", Toast.LENGTH_SHORT).show()
                    return
                }
                MyPreference.writeSharedPreferences(MyPreference.KEY_SELECTED_THEME, Gson().toJson(theme))
                startActivity(Intent(this@MainActivity, VideoEditorActivity::class.java))
            }
        }
        // Shows the first category on start, so allCat must not be empty.
        showTemplates(GlobalConstants.allCat[0])
    }

    fun showTemplates(cat: String) {
        // The asset file is named after the category, e.g. category "Love" loads "Love.json".
        themes = Common.getThemeList(this, "$cat.json")
        // A paid theme whose templateName is "3" is listed as "Template 3 (Paid)".
        findViewById<ListView>(R.id.lvTemplates).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            themes.map { "Template " + it.templateName + if (it.isPaid) " (Paid)" else "" })
    }
}
