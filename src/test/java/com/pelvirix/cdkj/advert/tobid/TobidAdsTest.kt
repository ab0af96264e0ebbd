/*
 * Drives the SigMob interstitial, native, draw, banner and splash utilities against the windmill
 * SDK, along with the ToBidUtils custom maps. The windmill.* properties steer each test, and
 * clearSettings removes them afterwards. One listener records every callback as a string or a
 * view, and the banner listener forwards into it. Ads play 3000 ms media in ShadowMediaPlayer, and
 * four of the singletons are reset before each test.
 */
package com.pelvirix.cdkj.advert.tobid

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.norvabex.sspsdk.player.*
import com.pelvirix.cdkj.*
import com.pelvirix.cdkj.advert.*
import com.pelvirix.cdkj.utils.SpUtil
import com.windmill.sdk.WindMillAd
import com.windmill.sdk.natives.WMNativeAdContainer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class TobidAdsTest {

    private lateinit var activity: Activity
    private val events = mutableListOf<String>()
    private val views = mutableListOf<View?>()
    /**
     * Implements the interstitial, splash and interaction listeners at once, so each test reads a
     * single events list and a single views list.
     */
    private val listener = object : OnInterListener, OnSplashListener, OnInteractionAdListener {
        override fun onShow(ecpm: String) { events += "show $ecpm" }
        override fun onClose() { events += "close" }
        override fun onError() { events += "error" }
        override fun onRenderSuccess(view: View?) { views += view }
        override fun onNext() { events += "next" }
        override fun onClick() { events += "click" }
    }
    private val bannerListener = object : OnBannerAdListener {
        override fun onError() = listener.onError()
        override fun onRenderSuccess(view: View) = listener.onRenderSuccess(view)
        override fun onClose() = listener.onClose()
    }

    @Before
    fun setUp() {
        // 3000 ms media lets playFor(3000) reach the end of an ad's play.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(3000, 0) }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        listOf(NewInterSigMobUtils::class.java, NativeSigMobUtils::class.java, DrawSigMobUtils::class.java,
            BannerSigMobUtils::class.java).forEach { fresh(it) }
    }

    @After
    fun tearDown() = clearSettings()

    @Test
    fun interstitialShowReportsItsPrice() {
        val server = TestServer.start()
        server.ok("/api/report/inters")
        System.setProperty("windmill.ecpm", "2468")
        NewInterSigMobUtils.getInstance().loadExpressAd(activity, listener)
        playFor(0)
        tap("关闭")
        assertEquals(listOf("show 2468", "close"), events)
        // With no placement passed, the report's rit_id is the interstitial's default placement
        // string; the next load passes i7 and reports i7.
        assertEquals("YOUR_INTERSTITIAL_PLACEMENT_ID", server.sent("/api/report/inters") { it["ecpm"] == "2468" }["rit_id"])
        System.setProperty("windmill.ecpm", "1357")
        NewInterSigMobUtils.getInstance().loadExpressAd(activity, "i7", listener)     // a given placement
        playFor(0)
        assertEquals("i7", server.sent("/api/report/inters") { it["ecpm"] == "1357" }["rit_id"])
    }

    @Test
    fun interstitialPreloadAndErrorsWhere700650IsSilent() {
        val inter = NewInterSigMobUtils.getInstance()
        inter.preLoad(activity)
        playFor(0)
        assertNull(ShadowDialog.getLatestDialog())
        System.setProperty("windmill.fill", "false")       // only the preloaded ad can be shown
        // With no fill this load still shows, using the preloaded ad; the next load has nothing
        // left and reports error.
        inter.loadExpressAd(activity, listener)
        playFor(0)
        tap("关闭")
        inter.loadExpressAd(activity, listener)
        playFor(0)
        System.setProperty("windmill.errorCode", "700650")
        // 700650 adds no event, while the play error on a filled load adds the last error.
        inter.loadExpressAd(activity, listener)
        playFor(0)
        System.clearProperty("windmill.fill")
        System.setProperty("windmill.playError", "true")
        inter.loadExpressAd(activity, listener)
        playFor(0)
        assertEquals(listOf("show 1234", "close", "error", "error"), events)
    }

    @Test
    fun nativeAdIsSelfDrawnOrExpress() {
        NativeSigMobUtils.getInstance().loadExpressAd(activity, listener)
        playFor(0)
        System.setProperty("windmill.express", "true")
        NativeSigMobUtils.getInstance().loadExpressAd(activity, listener)
        playFor(0)
        System.setProperty("windmill.fill", "false")
        NativeSigMobUtils.getInstance().loadExpressAd(activity, listener)
        playFor(0)
        // A self-drawn ad comes as a WMNativeAdContainer and an express ad as some other view. No
        // fill adds only an error event, with no view.
        assertTrue(views[0] is WMNativeAdContainer)
        assertNotNull(views[0]!!.find("替身广告"))
        assertTrue(views[1] !is WMNativeAdContainer)
        assertNotNull(views[1]!!.find("替身广告"))
        assertEquals(listOf("error"), events)
    }

    @Test
    fun drawAdLabelsFollowTheDownload() {
        System.setProperty("windmill.download", "true")
        DrawSigMobUtils.getInstance()!!.loadDrawAd(activity, listener)
        playFor(0)
        val ad = views.single()!!
        // The download labels advance with the ad's own clicks. The first click starts a download,
        // 300 ms later the label offers install, and the next click offers open.
        assertNotNull(ad.find("开始下载"))
        ad.performClick()
        assertNotNull(ad.find("下载中"))
        playFor(300)
        assertNotNull(ad.find("点击安装"))
        ad.performClick()
        assertNotNull(ad.find("点击打开"))
    }

    @Test
    fun bannerRendersAndCloses() {
        BannerSigMobUtils.getInstance()!!.loadBanner(activity, "b1", bannerListener)
        playFor(0)
        // Tapping the close glyph in the rendered banner reports close; the no-fill load after it
        // reports error.
        views.single()!!.find("×")!!.performClick()
        System.setProperty("windmill.fill", "false")
        BannerSigMobUtils.getInstance()!!.loadBanner(activity, "b1", bannerListener)
        playFor(0)
        assertEquals(listOf("close", "error"), events)
    }

    @Test
    fun splashCountsDownThenGoesOnAndStaysInItsBox() {
        val box = FrameLayout(activity).also { activity.setContentView(it) }
        SplashSigMobUtils.getInstance()!!.loadSplashAd(activity, box, listener)
        playFor(0)
        // A click on the splash's first child reports click without ending the splash. The splash
        // goes on only at 3000 ms, and afterwards the box still holds just one child.
        box.getChildAt(0).performClick()
        playFor(2900)
        assertEquals(listOf("click"), events)
        playFor(100)
        assertEquals(1, box.childCount)
        System.setProperty("windmill.fill", "false")
        // No fill also goes on with next instead of reporting an error.
        SplashSigMobUtils.getInstance()!!.loadSplashAd(activity, box, listener)
        playFor(0)
        assertEquals(listOf("click", "next", "next"), events)
    }

    /** A splash screen that showed its ad to the end and was then finished. */
    private fun finishedSplashScreen(): WeakReference<Activity> {
        // Building the activity inside this function means no local in the calling test still
        // holds it once the function returns.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        SplashSigMobUtils.getInstance()!!.loadSplashAd(screen.get(), FrameLayout(screen.get()), listener)
        playFor(3000)
        screen.destroy()
        return WeakReference(screen.get())
    }

    @Test
    fun splashLetsGoOfItsFinishedScreen() {
        val screen = finishedSplashScreen()
        // After a gc the reference must be empty, so nothing the splash left behind may hold the
        // finished activity.
        System.gc()
        assertNull(screen.get())
    }

    @Test
    fun customMapsCarryTheAdTypeAndTheSuperRewardOverride() {
        val sdk = WindMillAd.sharedAds()
        SpUtil.put("sp.csj_ad_type", 3)
        // initCustomMap reads the ad type saved under sp.csj_ad_type and puts it into the SDK's
        // global custom map as a string.
        ToBidUtils.initCustomMap()
        assertEquals(mapOf("ad_type" to "3"), sdk.customMap)
        // updateCustomMap saves the new type and writes it into the placement maps, read here for
        // the splash code.
        ToBidUtils.updateCustomMap(1)
        assertEquals(1, SpUtil.getInt("sp.csj_ad_type"))
        fun type(code: String) = sdk.getPlacementCustomMap(code)!!["ad_type"]
        assertEquals("1", type(SigMobAdConstants.SM_Splash_Code))
        MyApp.csjDownloadOpen = false
        // With csjDownloadOpen false, the super reward map sets the reward placement's ad_type to
        // 2, and the reset puts back 1.
        ToBidUtils.setSuperRewardCustomMap()
        assertEquals("2", type(SigMobAdConstants.SM_Reward_Code))
        ToBidUtils.resetRewardCustomMap()
        assertEquals("1", type(SigMobAdConstants.SM_Reward_Code))
    }
}
