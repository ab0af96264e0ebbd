/*
 * Checks ReportViewModel's ad reports against a TestServer that answers /api/report/ad with fixed
 * limit flags, reading the posted JSON bodies back from the server and the request flags back from
 * MyApp. A code 1 report is expected to copy the answer's flags into MyApp, while a code 3 report
 * leaves them alone and a reward report carries its playback fields.
 */
package com.pelvirix.cdkj.ui2.viewmodel

import android.app.Activity
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.TestServer
import com.pelvirix.cdkj.waitFor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportViewModelTest {

    private lateinit var server: TestServer

    @Before
    fun setUp() {
        server = TestServer.start()
        // Both ylh limits are 1, so any report that applies this answer turns both MyApp request
        // flags on; is_click_limit stays 0.
        server.ok("/api/report/ad", """{"is_click_limit":0,"is_ylh_inspire_limit":1,"is_ylh_table_screen_limit":1}""")
    }

    @Test
    fun reportOneUpdatesTheGdtFlags() {
        // Both flags start off, so only the answer to this report can make the wait below succeed.
        MyApp.setYlhIntersRequest(false)
        MyApp.setYlhRewardRequest(false)
        ReportViewModel().reportAdInfo(1, 10L, 20L, 1, "gdt", "1234", "c1", 1)
        waitFor("flags") { MyApp.getYlhIntersRequest() && MyApp.getYlhRewardRequest() }
        val body = JSONObject(server.asked("/api/report/ad")[0].body.readUtf8())
        assertEquals(1, body.getInt("code"))
        assertEquals("1234", body.getString("ecpm"))
        // The ecpm goes out as the string it was given, and the last argument, 1, comes back as
        // is_click.
        assertEquals(1, body.getInt("is_click"))
    }

    @Test
    fun otherReportsLeaveTheFlagsAndSendPlaybackData() {
        MyApp.setYlhIntersRequest(false)
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        ReportViewModel().reportAdInfo(3, 10L, 20L, 1, "gdt", "1234", "c1")
        ReportViewModel().reportRewardOther(activity, 2, 0, 10L, 20L, 1, "sigmob", "900", "c2", 0, "g", "l",
            5, 9, true, false, 3)
        waitFor("two reports") { server.asked("/api/report/ad").size == 2 }
        // Both answers are in, but a flag update from them could still be running; the pause lets
        // it land before the flag is checked.
        Thread.sleep(200)
        assertFalse(MyApp.getYlhIntersRequest())
        // The two reports are sent concurrently, so the reward report is found by its code rather
        // than by its position.
        val other = server.asked("/api/report/ad").map { JSONObject(it.body.readUtf8()) }.first { it.getInt("code") == 2 }
        assertEquals(1, other.getInt("is_reward"))
        assertEquals(0, other.getInt("is_completed_playback"))
        assertEquals("l", other.getString("load_id"))
        assertTrue(other.has("battery"))
    }
}
