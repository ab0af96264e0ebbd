/*
 * Checks TabMainActivity's tabs, its layout as driven by EventBus, and its ad hooks. Each test
 * launches through launch, signed in or not by the stored SpUtil keys, and collects every
 * MessageEvent posted. MessageEvent types drive the screen: 301 and 302 hide and show the tab bar,
 * 303 opens the tab whose index is in the message, 304 toggles the bottom view, 305 goes home, 306
 * preloads a reward, and 311 and 312 show and hide the native ad strip; the page's WebJsBridge
 * posts these same events. ActiveConfig, the reward cache, MyApp.qqSubmit and windmill.fill are
 * shared across tests, so tearDown resets each of them after destroying the controller.
 */
package com.pelvirix.cdkj.ui2

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.TestServer
import com.pelvirix.cdkj.WEB_CHAT_URL
import com.pelvirix.cdkj.WEB_INVITE_URL
import com.pelvirix.cdkj.WEB_MINE_URL
import com.pelvirix.cdkj.advert.OnRewardLoadListener
import com.pelvirix.cdkj.advert.tobid.RewardSigMobUtils
import com.pelvirix.cdkj.advert.tobid.ToBidUtils
import com.pelvirix.cdkj.bean.ActiveConfig
import com.pelvirix.cdkj.ui2.adapter.idle
import com.pelvirix.cdkj.utils.SpUtil
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import com.pelvirix.cdkj.view.x5.WebJsBridge
import com.pelvirix.cdkj.view.x5.X5WebView
import com.pelvirix.cdkj.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TabMainActivityTest {
    private lateinit var server: TestServer
    private lateinit var ctl: ActivityController<TabMainActivity>
    /**
     * Reads the activity from the current controller on each use; valid only after launch has run.
     */
    private val act get() = ctl.get()
    /**
     * Copy-on-write, so appends from a posting thread other than the test's do not disturb the
     * test's reads.
     */
    private val events = CopyOnWriteArrayList<MessageEvent>()

    @Subscribe
    fun on(e: MessageEvent) {
        events += e
    }

    @Before
    fun setUp() {
        server = TestServer.start()
        RewardSigMobUtils.getInstance()!!.clearCache()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // ctl is lateinit; every test calls launch, which sets it before tearDown reads it.
        ctl.destroy()
        EventBus.getDefault().unregister(this)
        ActiveConfig.reset()
        RewardSigMobUtils.getInstance()!!.clearCache()
        MyApp.qqSubmit = false
        System.clearProperty("windmill.fill")
    }

    private fun launch(signedIn: Boolean) {
        if (signedIn) {
            // These two stored keys are what the screen reads as signed in.
            SpUtil.put("sp.user.access_token", "tk")
            SpUtil.put("sp.user.id", "7")
        }
        ctl = Robolectric.buildActivity(TabMainActivity::class.java).setup()
    }

    private fun v(id: Int): View = act.findViewById(id)
    private val web get() = act.findViewById<X5WebView>(R.id.web_view)
    private fun post(type: Int, msg: String? = "") = EventBus.getDefault().post(MessageEvent(type, msg))
    private fun resume() {
        // Pausing and resuming runs onResume again; the 800 ms idle lets the work it schedules
        // finish.
        ctl.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    // the preloaded ad answers the bid query at once
    private fun preloaded(): Boolean {
        var ecpm = ""
        RewardSigMobUtils.getInstance()!!.getRpRewardEcpm(act, object : OnRewardLoadListener {
            override fun onRewardLoad(e: String) { ecpm = e }
            override fun onError() {}
        })
        // ecpm is read right after the call returns, so only an onRewardLoad made during the call
        // counts; a later callback is missed.
        return ecpm.isNotEmpty()
    }

    @Test
    fun signedOutOpensOnTheHomeContentPage() {
        launch(false)
        // idle is the adapter tests' helper, which drains the main looper.
        idle()
        assertTrue(act.ksFragment!!.isVisible)
        assertFalse(act.webFragment!!.isVisible)
        assertEquals(View.VISIBLE, v(R.id.tabs_rg).visibility)
        assertEquals(R.id.tab_home, (v(R.id.tabs_rg) as RadioGroup).checkedRadioButtonId)
        // Signed out, no reward is cached and no other screen is started.
        assertFalse(preloaded())
        assertEquals(null, shadowOf(act).nextStartedActivity)
    }

    @Test
    fun signedInReportsTheDeviceRefreshesTheUserAndPreloadsAReward() {
        server.ok("/api/report/device")
        server.ok("/api/user/info", """{"id":7,"nickname":"小明","avatar":"","point":30,"device_vol":2}""")
        launch(true)
        // Both must hold: the device report reached the server, and the fetched user info, point
        // 30, was applied.
        waitFor { server.asked("/api/report/device").isNotEmpty() && MyApp.userInfo?.point == 30 }
        assertTrue(preloaded())
    }

    @Test
    fun signedInTabsOpenTheirWebPages() {
        launch(true)
        // Each web tab loads its own URL into the same web fragment, which replaces the home
        // fragment.
        for ((tab, url) in listOf(R.id.tab_task to WEB_CHAT_URL, R.id.tab_invite to WEB_INVITE_URL, R.id.tab_mine to WEB_MINE_URL)) {
            v(tab).performClick()
            idle()
            assertTrue(act.webFragment!!.isVisible)
            assertFalse(act.ksFragment!!.isVisible)
            assertEquals(url, shadowOf(web).lastLoadedUrl)
        }
        // One no_show_inters event per web tab opened, three in all.
        assertEquals(3, events.count { it.type == 102 && it.message == "no_show_inters" })
        v(R.id.tab_recommend).performClick()
        idle()
        // The recommend tab shows neither fragment.
        assertFalse(act.webFragment!!.isVisible || act.ksFragment!!.isVisible)
        v(R.id.tab_home).performClick()
        idle()
        assertTrue(act.ksFragment!!.isVisible)
    }

    @Test
    fun signedOutTabsRevertToTheLastTabAndAskForSignIn() {
        launch(false)
        val rg = v(R.id.tabs_rg) as RadioGroup
        // Every tab but home needs sign-in: a click starts LoginActivity, and the radio group
        // falls back to home.
        for (tab in listOf(R.id.tab_recommend, R.id.tab_task, R.id.tab_invite, R.id.tab_mine)) {
            v(tab).performClick()
            idle()
            assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
            assertEquals(R.id.tab_home, rg.checkedRadioButtonId)
            assertTrue(act.ksFragment!!.isVisible)
        }
        // Refused tabs post no events.
        assertTrue(events.isEmpty())
    }

    @Test
    fun eventsMoveTabsAndBars() {
        launch(false)
        val tabs = v(R.id.tabs_rg)
        val bottom = v(R.id.view_bottom)
        post(301)
        post(304, "1")
        assertEquals(View.VISIBLE, tabs.visibility)     // home tab: bars stay
        assertEquals(View.GONE, bottom.visibility)
        // Message 2 opens the chat web page; from then on, the bar events take effect.
        post(303, "2")
        idle()
        assertTrue(act.webFragment!!.isVisible)
        assertEquals(WEB_CHAT_URL, shadowOf(web).lastLoadedUrl)
        post(301)
        assertEquals(View.GONE, tabs.visibility)
        post(302)
        assertEquals(View.VISIBLE, tabs.visibility)
        post(304, "1")
        assertEquals(View.VISIBLE, bottom.visibility)
        // Clicking the bottom view hides it.
        bottom.performClick()
        assertEquals(View.GONE, bottom.visibility)
        post(304, "1")
        // Of two 304 posts in a row, the last decides: 0 hides the view.
        post(304, "0")
        assertEquals(View.GONE, bottom.visibility)
        post(303, null)                                 // ignored
        post(305)
        idle()
        assertTrue(act.ksFragment!!.isVisible)
        // Going home leaves no reward cached; 306 then loads one.
        assertFalse(preloaded())
        post(306)
        idle()
        assertTrue(preloaded())
    }

    @Test
    fun nativeAdStripShowsOnWebTabsUntilHidden() {
        launch(false)
        val strip = v(R.id.ll_native)
        post(311)
        idle()
        assertEquals(View.GONE, strip.visibility)      // not on the home tab
        // Message 3 opens a web tab, where the strip can show.
        post(303, "3")
        post(311)
        idle()
        assertEquals(View.VISIBLE, strip.visibility)
        post(311)
        idle()
        // A second 311 while the strip is shown keeps a single ad view in the container.
        assertEquals(1, (v(R.id.fl_native_ad) as android.view.ViewGroup).childCount)
        post(312)
        assertEquals(View.GONE, strip.visibility)
        // With windmill.fill false the ad load fails, so 311 leaves the strip hidden.
        System.setProperty("windmill.fill", "false")
        post(311)
        idle()
        assertEquals(View.GONE, strip.visibility)
    }

    @Test
    fun backGoesBackInThePageOnlyWhileTheTabBarIsHidden() {
        launch(true)
        v(R.id.tab_invite).performClick()
        idle()
        val page = shadowOf(web)
        page.setCanGoBack(true)
        act.onBackPressed()                             // a second press within 2 s would exit the JVM
        // While the tab bar is shown, back brings the exit prompt and does not navigate the page.
        assertEquals(0, page.goBackInvocations)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        post(301)
        ShadowToast.reset()
        // Once 301 hides the bar, back navigates the page and shows no toast.
        act.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertFalse(act.isFinishing)
    }

    @Test
    fun thePageDrivesTheScreenThroughItsBridge() {
        launch(false)
        post(303, "4")
        idle()
        events.clear()
        System.setProperty("windmill.fill", "false")    // the page hears of the failed load
        val bridge = shadowOf(web).getJavascriptInterface("android") as WebJsBridge
        bridge.hideTabBar(); bridge.showTabBar(); bridge.openTab(2); bridge.setBottomView(true)
        bridge.goHome(); bridge.preloadReward(); bridge.showNativeAd(); bridge.hideNativeAd()
        idle()
        // Each bridge call posts exactly one event, in call order, with the same type and message
        // as posting it directly.
        assertEquals(listOf("301:", "302:", "303:2", "304:1", "305:", "306:", "311:", "312:"),
            events.map { "${it.type}:${it.message}" })
        bridge.qqSubmitSuccess()
        assertTrue(MyApp.qqSubmit)
        bridge.showRewardAd("", 0, "onAd")
        // With fill off, the reward fails and the page's callback onAd is evaluated with code -1.
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("onAd({\"code\":-1") == true }
        bridge.showSuperRewardAd("", 2, "com.game", "游戏", "onAd")
        idle()
        // The super reward records the package it waits for and sets isSupering.
        assertTrue(ActiveConfig.isSupering && ActiveConfig.installPkg == "com.game")
    }

    @Test
    fun superRewardFollowsTheWaitedAppsInstallState() {
        launch(false)
        fun send(action: String, pkg: String, replacing: Boolean = false) {
            act.sendBroadcast(Intent(action, Uri.parse("package:$pkg")).putExtra(Intent.EXTRA_REPLACING, replacing))
            idle()
        }
        // Only the package in ActiveConfig.installPkg changes state: ADDED and REPLACED set 1,
        // REMOVED sets 0, and a removal with EXTRA_REPLACING is ignored; -1 means no change was
        // recorded.
        send(Intent.ACTION_PACKAGE_ADDED, "com.game")
        assertEquals(-1, ActiveConfig.state)            // nothing waited for
        ActiveConfig.installPkg = "com.game"
        send(Intent.ACTION_PACKAGE_ADDED, "com.other")
        assertEquals(-1, ActiveConfig.state)
        send(Intent.ACTION_PACKAGE_ADDED, "com.game")
        assertEquals(1, ActiveConfig.state)
        send(Intent.ACTION_PACKAGE_REMOVED, "com.game", true)
        assertEquals(1, ActiveConfig.state)             // part of a replace
        send(Intent.ACTION_PACKAGE_REMOVED, "com.game")
        assertEquals(0, ActiveConfig.state)
        send(Intent.ACTION_PACKAGE_REPLACED, "com.game")
        assertEquals(1, ActiveConfig.state)
        // on resume: not installed keeps the super reward waiting; installed ends it
        ActiveConfig.isSupering = true
        ToBidUtils.isResetRewardType = true
        // On resume while isSupering, the package manager is asked about installPkg: not installed
        // sets state 0 and keeps waiting.
        resume()
        assertEquals(0, ActiveConfig.state)
        assertTrue(ActiveConfig.isSupering)
        // Once the package is installed, resume clears installPkg, isSupering and
        // ToBidUtils.isResetRewardType.
        shadowOf(act.packageManager).installPackage(PackageInfo().apply { packageName = "com.game" })
        resume()
        assertEquals("", ActiveConfig.installPkg)
        assertFalse(ActiveConfig.isSupering || ToBidUtils.isResetRewardType)
    }
}
