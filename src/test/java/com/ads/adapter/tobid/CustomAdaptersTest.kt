/*
 * Robolectric tests for the custom mediation adapters for Qiyi and Octopus. Host records each
 * callback an adapter reports as a short string, and each test compares the whole sequence, e.g.
 * bid, loaded, show, complete, reward, close. setUp fakes a 3000 ms media file, builds an activity
 * and initialises the Qiyi network. System properties steer price, fill, errors and bidding type,
 * and are cleared after each test.
 */
package com.ads.adapter.tobid

import android.app.Activity
import android.widget.FrameLayout
import com.norvabex.sspsdk.player.*
import com.pelvirix.cdkj.waitFor
import com.windmill.sdk.base.WMAdapterError
import com.windmill.sdk.custom.*
import com.windmill.sdk.models.BidPrice
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import java.util.concurrent.CopyOnWriteArrayList

/** The mediation's ear: what an adapter reports up. */
class Host : WMCustomAdapterListener {
    /**
     * CopyOnWriteArrayList lets adapter callbacks on other threads append while the test thread
     * reads.
     */
    val got = CopyOnWriteArrayList<String>()
    override fun onInitSuccess() { got += "init" }
    override fun onInitFail(code: Int, message: String) { got += "initFail $code" }
    override fun onLoadSuccess() { got += "loaded" }
    override fun onLoadBiddingSuccess(price: BidPrice) { got += "bid $price" }
    override fun onLoadFail(error: WMAdapterError) { got += "fail ${error.errorCode}" }
    override fun onAdShow() { got += "show" }
    override fun onAdClosed() { got += "close" }
    override fun onAdPlayComplete() { got += "complete" }
    override fun onAdReward(valid: Boolean) { got += "reward $valid" }

    /** Waits until [what] is heard. */
    fun hears(what: String) = waitFor(what) { what in got }
}

@RunWith(RobolectricTestRunner::class)
class CustomAdaptersTest {

    /**
     * host only hears ad events; the init callback in setUp goes to a separate Host, so every list
     * starts empty.
     */
    private val host = Host()
    private lateinit var activity: Activity
    /**
     * Shared Qiyi placement; the Octopus log test uses o1 instead, so its log lines carry that id.
     */
    private val slot = mapOf<String, Any>("placementId" to "q1")

    @Before
    fun setUp() {
        // 3000 ms duration with no prepare delay, matching the playFor(3000) calls below.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(3000, 0) }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = Host()     // the host starts the network first: SmQiyiCustomConfig's job
        SmQiyiCustomConfig().apply { setCustomAdapterListener(config) }
            .initializeADN(activity, mapOf("custom_info" to """{"appid":"qy1"}"""))
        assertEquals(listOf("init"), config.got)
    }

    /**
     * Tests run in no fixed order, so every steering property is cleared to keep them independent.
     */
    @After
    fun tearDown() = listOf("windmill.biddingType", "qysdk.price", "qysdk.fill", "qysdk.playError", "qysdk.timeout",
        "octopus.price", "octopus.fill").forEach { System.clearProperty(it) }

    /**
     * Shared path for the Qiyi full-screen ads: wait for load, require isReady, show, wait for the
     * player dialog, let 3000 ms play, then tap the 关闭 label.
     */
    private fun play(ready: () -> Boolean, show: () -> Unit) {
        host.hears("loaded")
        assertTrue(ready())
        show()
        waitFor { ShadowDialog.getLatestDialog() != null }
        playFor(3000)
        tap("关闭")
    }

    @Test
    fun qiyiInterstitialBidsPlaysAndCloses() {
        val ad = SmQiyiCustomerInters().apply { setCustomAdapterListener(host) }
        ad.loadAd(activity, mapOf(), slot)
        play(ad::isReady) { ad.showAd(activity, HashMap(), mapOf()) }
        // The bid is reported before load success, and an interstitial has no reward callback.
        assertEquals(listOf("bid 1500", "loaded", "show", "complete", "close"), host.got)
    }

    @Test
    fun qiyiRewardBidsPlaysRewardsAndCloses() {
        val ad = SmQiyiCustomerReward().apply { setCustomAdapterListener(host) }
        ad.loadAd(activity, mapOf(), slot)
        play(ad::isReady) { ad.showAd(activity, HashMap(), mapOf()) }
        assertEquals(listOf("bid 1500", "loaded", "show", "complete", "reward true", "close"), host.got)
    }

    @Test
    fun qiyiSplashShowsInItsBoxUntilTheCountdownEndsOrTimesOut() {
        val box = FrameLayout(activity).also { activity.setContentView(it) }
        val ad = SmQiyiCustomerSplash().apply { setCustomAdapterListener(host) }
        ad.loadAd(activity, box, mapOf(), slot)
        host.hears("loaded")
        ad.showAd(activity, box, mapOf())
        waitFor { box.childCount == 1 }
        playFor(3000)
        // The second load, with qysdk.timeout set, adds only fail 101, with no bid and no loaded.
        System.setProperty("qysdk.timeout", "true")
        ad.loadAd(activity, box, mapOf(), slot)
        Thread.sleep(300)
        playFor(3000)
        assertEquals(listOf("bid 1500", "loaded", "show", "close", "fail 101"), host.got)
    }

    @Test
    fun octopusRewardBidsPlaysAndHearsTheAuction() {
        val ad = OctopusRewardLoader().apply { setCustomAdapterListener(host) }
        ad.loadAd(activity, mapOf(), mapOf("placementId" to "o1"))
        host.hears("loaded")
        assertTrue(ad.isReady)
        ad.showAd(activity, HashMap(), mapOf())
        host.hears("close")
        // Win and loss only write Octopus log lines and leave the host list unchanged; the logs
        // show price 0 for the win and the loss price 12.9 as 12.
        ad.notifyBiddingResult(true, "20", mapOf())
        ad.notifyBiddingResult(false, "12.9", mapOf())
        assertEquals(listOf("bid 12.5", "loaded", "show", "complete", "reward true", "close"), host.got)
        assertEquals(listOf("o1 win price=0", "o1 loss price=12 reason=1002 winner=OTHER"),
            ShadowLog.getLogsForTag("Octopus").map { it.msg })
    }

    @Test
    fun biddingTypesPricesAndFailures() {
        val octopus = OctopusRewardLoader().apply { setCustomAdapterListener(host) }
        val qiyi = SmQiyiCustomerReward().apply { setCustomAdapterListener(host) }
        // Waits for at least one new callback after each load, so the next property change applies
        // to the next load.
        fun load(ad: WMCustomRewardAdapter) {
            val heard = host.got.size
            ad.loadAd(activity, mapOf(), slot)
            waitFor { host.got.size > heard }
        }
        System.setProperty("octopus.price", "-1")            // clamped to 0
        // Heard as bid 0.0, then loaded.
        load(octopus)
        System.setProperty("qysdk.price", "")                 // no price: no bid
        load(qiyi)
        System.setProperty("windmill.biddingType", "2")      // waterfall: no bid
        System.setProperty("qysdk.price", "900")
        // With bidding type 2, neither adapter bids, even Qiyi priced at 900; each load adds only
        // loaded.
        load(qiyi)
        load(octopus)
        System.setProperty("octopus.fill", "false")
        System.setProperty("qysdk.fill", "false")
        // With fill off, Octopus fails with 20001 and Qiyi with 40004.
        load(octopus)
        load(qiyi)
        System.clearProperty("qysdk.fill")
        System.setProperty("qysdk.playError", "true")
        load(qiyi)
        qiyi.showAd(activity, HashMap(), mapOf())
        // Qiyi loads normally; showing it with qysdk.playError set then reports fail 40005.
        host.hears("fail 40005")
        assertEquals(listOf("bid 0.0", "loaded", "loaded", "loaded", "loaded", "fail 20001", "fail 40004", "loaded",
            "fail 40005"), host.got)
    }
}
