/*
 * Checks how MainActivity gates templates behind the purchase flag kept in preferences. A category
 * click fills the template list. Clicking a free template stores it as JSON under
 * KEY_SELECTED_THEME and starts VideoEditorActivity, while a paid one starts nothing until
 * KEY_PURCHESED is true.
 */
package com.my.animatedstoryforinsta

import android.widget.ListView
import com.google.gson.Gson
import com.my.animatedstoryforinsta.other.MyPreference
import com.my.animatedstoryforinsta.videoediting.VideoEditorActivity
import com.my.animatedstoryforinsta.videoediting.pojo.ThemePojoMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun freeTemplateOpensEditorPaidOneOnlyOncePurchased() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val categories = activity.findViewById<ListView>(R.id.lvCategories)
        val templates = activity.findViewById<ListView>(R.id.lvTemplates)
        shadowOf(categories).performItemClick(1) // Love: template 3 free, 4 paid
        assertEquals("Template 4 (Paid)", templates.adapter.getItem(1))

        shadowOf(templates).performItemClick(1)
        // nextStartedActivity is null when no activity has started since the last check, so the
        // paid row opened nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        shadowOf(templates).performItemClick(0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoEditorActivity::class.java.name, started.component!!.className)
        // The stored JSON is read back with Gson; templateName "3" shows that the free row's
        // template was saved.
        val stored = Gson().fromJson(MyPreference.getAppPrefString(MyPreference.KEY_SELECTED_THEME), ThemePojoMain::class.java)
        assertEquals("3", stored.templateName)

        // Writing the purchase flag straight into preferences is enough for the same paid row to
        // open the editor.
        MyPreference.writeSharedPreferencesBool(MyPreference.KEY_PURCHESED, true)
        shadowOf(templates).performItemClick(1)
        assertEquals(VideoEditorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
