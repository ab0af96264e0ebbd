/*
 * Loads a Baidu feed ad twice through the singleton. The first, normal load should give one
 * rendered view holding the ad's text. The second, with baidu.fill set to false, should give no
 * callback at all.
 */
package com.pelvirix.cdkj.advert.baidu

import android.app.Activity
import android.os.Looper
import android.view.View
import com.norvabex.sspsdk.player.find
import com.pelvirix.cdkj.advert.OnInteractionAdListener
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaiduFeedAdUtilsTest {

    @Test
    fun feedAdRendersItsViewAndNoAdStaysQuiet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // onError adds null, so a no-fill that reported an error would also grow this list past
        // one entry.
        val views = mutableListOf<View?>()
        val listener = object : OnInteractionAdListener {
            override fun onError() { views += null }
            override fun onRenderSuccess(view: View?) { views += view }
        }
        BaiduFeedAdUtils.getInstance()!!.loadFeedAd(activity, listener)
        // Idling delivers the first render before the no-fill property is set.
        shadowOf(Looper.getMainLooper()).idle()
        System.setProperty("baidu.fill", "false")
        BaiduFeedAdUtils.getInstance()!!.loadFeedAd(activity, listener)
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("baidu.fill")
        assertEquals(1, views.size)
        assertNotNull(views[0]!!.find("替身百度信息流广告"))
    }
}
