/*
 * Launches MyX5WebViewAct with an Intent carrying wb_url plus optional extras, then inspects the
 * shadowed X5WebView. The page must load that URL, show wb_title, and expose a WebJsBridge under
 * the name "android". The back view must step back through the page's history while it can go
 * back, and finish the activity only when it cannot; a show_title of false hides the title bar.
 */
package com.pelvirix.cdkj.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.view.x5.WebJsBridge
import com.pelvirix.cdkj.view.x5.X5WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyX5WebViewActTest {
    private fun open(vararg extras: Pair<String, Any>) = Robolectric.buildActivity(MyX5WebViewAct::class.java,
        Intent(RuntimeEnvironment.getApplication(), MyX5WebViewAct::class.java).apply {
            putExtra("wb_url", "http://localhost:8765/web/mine")
            // Every launch carries the same wb_url; each extra is put as a String, or else cast to
            // Boolean, so any other value type throws ClassCastException.
            extras.forEach { (k, v) -> if (v is String) putExtra(k, v) else putExtra(k, v as Boolean) }
        }).setup().get()

    @Test
    fun showsItsPageWithTheBridgeAndGoesBackInItBeforeClosing() {
        val act = open("wb_title" to "隐私政策")
        val web = shadowOf(act.findViewById<X5WebView>(R.id.web_view))
        assertEquals("http://localhost:8765/web/mine", web.lastLoadedUrl)
        assertEquals("隐私政策", act.findViewById<TextView>(R.id.tv_title).text)
        assertTrue(web.getJavascriptInterface("android") is WebJsBridge)
        web.setCanGoBack(true)
        act.findViewById<View>(R.id.tv_back).performClick()
        // With history available, one click calls goBack once and leaves the activity open.
        assertEquals(1, web.goBackInvocations)
        assertFalse(act.isFinishing)
        web.setCanGoBack(false)
        act.findViewById<View>(R.id.tv_back).performClick()
        assertTrue(act.isFinishing)
        assertEquals(View.GONE, open("show_title" to false).findViewById<View>(R.id.rl_title).visibility)
    }
}
