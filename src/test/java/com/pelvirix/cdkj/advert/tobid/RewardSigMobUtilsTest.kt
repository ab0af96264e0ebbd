/*
 * Exercises the RewardSigMobUtils reward flow from end to end. The ad plays through
 * ShadowMediaPlayer, and its dialog is driven by tapping buttons. Callbacks go to a recording
 * OnRewardListener, reports reach the TestServer, and page results come back as JavaScript
 * evaluated on an X5WebView. The windmill.* properties steer fill, errors, eCPM and network, and
 * the singleton is reset before each test so a preloaded ad or loading view cannot cross tests.
 */
package com.pelvirix.cdkj.advert.tobid

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import com.norvabex.sspsdk.player.*
import com.pelvirix.cdkj.*
import com.pelvirix.cdkj.advert.*
import com.pelvirix.cdkj.view.x5.X5WebView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo

/** A fresh singleton of [c] for each test. */
fun fresh(c: Class<*>) = c.getDeclaredField("instance").run { isAccessible = true; set(null, null) }

/** Stand-in settings that the tests set; cleared after each. */
fun clearSettings() = listOf("fill", "errorCode", "playError", "reward", "network", "ecpm", "express", "download")
    .forEach { System.clearProperty("windmill.$it") }

/** The body sent to [path] that [match]es (late requests of earlier tests may come too). */
fun TestServer.sent(path: String, match: (JSONObject) -> Boolean): JSONObject {
    // On each pass of waitFor (for up to 5 s), re-reads every request to the path until one body
    // matches. Cloning the body buffer keeps each read from emptying it for the next pass.
    var found: JSONObject? = null
    waitFor(path) { found = asked(path).map { JSONObject(it.body.clone().readUtf8()) }.firstOrNull(match); found != null }
    return found!!
}

@RunWith(RobolectricTestRunner::class)
class RewardSigMobUtilsTest {

    private lateinit var server: TestServer
    private lateinit var activity: Activity
    private lateinit var ads: RewardSigMobUtils
    private val events = mutableListOf<String>()
    private val listener = object : OnRewardListener {
        override fun onShow(ecpm: String) { events += "show $ecpm" }
        override fun onVideoComplete() { events += "complete" }
        override fun onVideoError() { events += "error" }
        override fun onAdClose() { events += "close" }
        override fun onAdClick() { events += "click" }
        override fun onCheckApp() { events += "check" }
    }

    @Before
    fun setUp() {
        // Points the app at the shared server with no answers and no recorded requests; the report
        // path is then answered with code 2000.
        server = TestServer.start()
        server.ok("/api/report/ad")
        // Every media file is 3000 ms long, so playFor(3000) plays an ad to its end.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(3000, 0) }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fresh(RewardSigMobUtils::class.java)
        ads = RewardSigMobUtils.getInstance()!!
    }

    @After
    fun tearDown() = clearSettings()

    /**
     * The page callback is named cb in every showAdvert here, so stripping the javascript:cb(
     * wrapper leaves the JSON object passed to it.
     */
    private fun page(web: X5WebView) =
        JSONObject(shadowOf(web).lastEvaluatedJavascript.removePrefix("javascript:cb(").removeSuffix(")"))

    private fun web() = X5WebView(activity).also { activity.setContentView(it) }

    @Test
    fun showForTheAppReportsTheCloseAndTheGdtLoss() {
        // Without this property the ad's eCPM reads 1234, as the other tests expect.
        System.setProperty("windmill.ecpm", "1357")
        ads.showAdvert(activity, "7", "", 0, null, "", listener)
        // The GDT loser is set after the show has started and still gets its loss notice, logged
        // with the shown price 1357 and the lose id 3 as reason.
        ads.setGdtRewardAd(RewardVideoAD(activity, "g1", null, false))   // the auction's GDT loser
        ads.setGdtLoseId(3)
        playFor(0)
        tap("查看详情")
        playFor(3000)
        tap("关闭")
        assertEquals(listOf("show 1357", "click", "complete", "close"), events)
        assertEquals(listOf("g1 loss price=1357 reason=3 adnId=2"), ShadowLog.getLogsForTag("GDT").map { it.msg })
        // The close report is the one with code 2. Its fields are read as strings and joined, so
        // one assertion compares all five.
        val close = server.sent("/api/report/ad") { it["ecpm"] == "1357" && it["code"] == 2 }
        assertEquals("sigmob 4654637574284472 1 1 1", listOf("ad_source", "ad_group_id", "is_click", "is_reward",
            "is_completed_playback").joinToString(" ") { close.getString(it) })
    }

    @Test
    fun showForAWebPageCallsItsJs() {
        val web = web()
        ads.showAdvert(activity, "7", "c9", 0, web, "cb", listener)
        playFor(0)
        // The show sends code 100 with data as a JSON string holding the eCPM, the network name
        // and the code id passed as the third argument.
        val shown = JSONObject(page(web).also { assertEquals(100, it.getInt("code")) }.getString("data"))
        assertEquals("1234 sigmob c9", "${shown["ecpm"]} ${shown["network_name"]} ${shown["code_id"]}")
        playFor(3000)
        // Playing to the end sends code 2 with the eCPM as data; after that, the click sends 6 and
        // the close sends 5.
        assertEquals("2 1234", page(web).let { "${it["code"]} ${it["data"]}" })
        tap("查看详情")
        assertEquals(6, page(web).getInt("code"))
        tap("关闭")
        assertEquals(5, page(web).getInt("code"))
    }

    @Test
    fun loadAndPlayErrorsAndTheRefusedRewardReachThePage() {
        val web = web()
        System.setProperty("windmill.fill", "false")
        ads.showAdvert(activity, "7", "", 0, web, "cb", listener)
        playFor(0)
        // No fill sends -1 to the page and onVideoError to the listener.
        assertEquals(-1, page(web).getInt("code"))
        System.setProperty("windmill.errorCode", "700650")     // silent: the loading stays up
        ads.showAdvert(activity, "7", "", 0, web, "cb", listener)
        playFor(0)
        // Error code 700650 sends nothing to the page or the listener, so the loading view is
        // still attached.
        assertNotNull(ads.loadingPopupView!!.parent)
        System.clearProperty("windmill.fill")
        System.setProperty("windmill.playError", "true")
        ads.showAdvert(activity, "7", "", 0, web, "cb", listener)
        playFor(0)
        // A play error sends -2 and an error event. A refused reward still shows and completes,
        // but sends 3 instead of 2.
        assertEquals(-2, page(web).getInt("code"))
        System.clearProperty("windmill.playError")
        System.setProperty("windmill.reward", "false")
        ads.showAdvert(activity, "7", "", 0, web, "cb", listener)
        playFor(3000)
        assertEquals(3, page(web).getInt("code"))
        assertEquals(listOf("error", "error", "show 1234", "complete"), events)
    }

    @Test
    fun preloadedAdIsShownAlsoWhenTheShowComesWhileItLoads() {
        ads.preLoadReward(activity)
        playFor(0)
        // A preload loads without showing anything.
        assertNull(ShadowDialog.getLatestDialog())
        System.setProperty("windmill.fill", "false")       // only the preloaded ad can be shown
        ads.showAdvert(activity, "7", "", 0, null, "", listener)
        playFor(3000)
        tap("关闭")
        System.clearProperty("windmill.fill")
        ads.preLoadReward(activity)
        // A show that comes right after preLoadReward, while it is still loading, shows that ad
        // once it has loaded, as the fourth event.
        ads.showAdvert(activity, "7", "", 0, null, "", listener)
        playFor(0)
        assertEquals(listOf("show 1234", "complete", "close", "show 1234"), events)
    }

    @Test
    fun bidEcpmComesFromALoadOrTheReadyAd() {
        val bids = mutableListOf<String>()
        val bidder = object : OnRewardLoadListener {
            override fun onRewardLoad(ecpm: String) { bids += ecpm }
            override fun onError() { bids += "error" }
        }
        System.setProperty("windmill.fill", "false")
        ads.getRpRewardEcpm(activity, bidder)
        playFor(0)
        System.clearProperty("windmill.fill")
        System.setProperty("windmill.ecpm", "1500")
        ads.getRpRewardEcpm(activity, bidder)
        playFor(0)
        System.setProperty("windmill.ecpm", "2000")
        // No looper run follows, yet the recorded bid is 1500, not 2000: with an ad already ready,
        // the price comes back at once from that ad.
        ads.getRpRewardEcpm(activity, bidder)
        assertEquals(listOf("error", "1500", "1500"), bids)
    }

    @Test
    fun loadingShowsOnANewActivityAfterTheFirstIsGone() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        ads.showAdvert(first.get(), "7", "", 0, null, "", listener)
        playFor(3000)
        tap("关闭")
        // Destroying the first activity before the next show checks that the loading view goes to
        // the new activity's content instead of staying with the old one.
        first.destroy()
        ads.showAdvert(activity, "7", "", 0, null, "", listener)
        assertEquals(activity.findViewById<ViewGroup>(android.R.id.content), ads.loadingPopupView!!.parent)
    }

    @Test
    fun taskHintViewAndToasts() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The fourth argument decides the hint. With 2, a floating view appears in the content
        // after about a second. With 1, hintView is attached and a toast shows instead.
        ads.showAdvert(activity, "7", "", 2, null, "", listener)     // a show with the floating view first
        playFor(1100)
        assertNotNull(content.find("下载应用领奖励"))
        playFor(2000)
        tap("关闭")
        ads.showAdvert(activity, "7", "", 1, null, "", listener)
        playFor(1100)
        assertNull(content.find("下载应用领奖励"))
        val hint = ads.hintView!!
        assertEquals(content, hint.parent)
        assertEquals("请在视频播放完成后，点击屏幕下方的确认应用", ShadowToast.getTextOfLatestToast())
        // Confirming changes the text of tv_hint1 and detaches the hint view for a while.
        hint.findViewById<View>(R.id.tv_confirm)!!.performClick()
        assertEquals("应用确认成功,请安装应用", ads.tv_hint1!!.text)
        assertNull(hint.parent)
        playFor(2000)
        assertEquals(content, hint.parent)                  // back in place after 500 ms
        assertEquals(2, ShadowToast.shownToastCount())      // and again at the end
        tap("关闭")
        // a kuaishou ad asks in a dialog instead, with the page's question
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(30000, 0) }
        // For a kuaishou network the extra question argument is used. Play lasts 30000 ms, and an
        // AlertDialog with that question appears by about 16 s. The test expects two check events
        // in all once its positive button is tapped.
        System.setProperty("windmill.network", "kuaishou")
        ads.showAdvert(activity, "7", "", 1, "是XX应用吗？", web(), "cb", listener)
        playFor(1100)
        assertEquals("请在弹窗出现后，点击确认应用", ShadowToast.getTextOfLatestToast())
        playFor(15100)
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("是XX应用吗？", shadowOf(ask).message)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        playFor(300)
        assertEquals(listOf("check", "check"), events.filter { it == "check" })
    }
}
