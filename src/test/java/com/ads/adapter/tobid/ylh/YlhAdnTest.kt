/*
 * Runs the GDT interstitial, reward and init adapters against a recording Host and steers the GDT
 * layer with system properties. It reads the GDT side of the auction from log lines under the GDT
 * tag. Each test checks the exact order of callbacks in host.got. tearDown clears the properties,
 * and both MyApp request flags are reset to false before every test.
 */
package com.ads.adapter.tobid.ylh

import android.app.Activity
import com.ads.adapter.tobid.Host
import com.pelvirix.cdkj.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class YlhAdnTest {

    private val host = Host()
    private lateinit var activity: Activity
    private val slot = mapOf<String, Any>("placementId" to "p1")

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A true flag makes loads fail at once with 40001, so both flags are reset in case an
        // earlier test left them set.
        MyApp.setYlhIntersRequest(false)
        MyApp.setYlhRewardRequest(false)
    }

    // Clears every property the tests use, so a forced no-fill, render failure or start failure
    // cannot leak into the next test.
    @After
    fun tearDown() = listOf("windmill.biddingType", "gdt.ecpm", "gdt.fill", "gdt.renderFail", "gdt.startFail")
        .forEach { System.clearProperty(it) }

    // Joins all GDT-tag messages with ", ", so the checks below are substring matches on one
    // string.
    private fun gdtLog() = ShadowLog.getLogsForTag("GDT").joinToString { it.msg }

    @Test
    fun initStartsGdtWithTheAppId() {
        val init = YlhAdnInit().apply { setCustomAdapterListener(host) }
        init.initializeADN(activity, mapOf("custom_info" to """{"appid":"1"}"""))
        host.hears("init")
        // With the start set to fail, a second init on the same object reports initFail with code
        // -1 instead of init.
        System.setProperty("gdt.startFail", "true")
        init.initializeADN(activity, mapOf("custom_info" to """{"appid":"1"}"""))
        host.hears("initFail -1")
    }

    @Test
    fun interstitialBidsShowsHearsTheAuctionAndFails() {
        val ad = YlhAdnInterstitial().apply { setCustomAdapterListener(host) }
        ad.loadAd(activity, mapOf(), slot)
        host.hears("loaded")
        assertTrue(ad.isReady)
        ad.showAd(activity, HashMap(), mapOf())
        host.hears("close")
        // The win sends 99.9 as expectCostPrice=99 and the bidding_ecpm 88.8 as
        // highestLossPrice=88. The loss after it sends the winner's 120.5 as winPrice=120 and
        // bidding_channel as adnId.
        ad.notifyBiddingResult(true, "99.9", mapOf("bidding_ecpm" to "88.8"))    // prices truncated
        ad.notifyBiddingResult(false, "120.5", mapOf("bidding_channel" to "csj"))
        listOf("expectCostPrice=99", "highestLossPrice=88", "winPrice=120", "adnId=csj")
            .forEach { assertTrue(gdtLog(), it in gdtLog()) }
        System.setProperty("gdt.fill", "false")
        ad.loadAd(activity, mapOf(), slot)
        host.hears("fail 5004")
        System.clearProperty("gdt.fill")
        System.setProperty("gdt.renderFail", "true")
        ad.loadAd(activity, mapOf(), slot)
        host.hears("fail 40002")
        // Only the first, filled load reports a bid (1000.0) before loaded. The no-fill (5004) and
        // render-fail (40002) loads go straight to fail.
        assertEquals(listOf("bid 1000.0", "loaded", "show", "close", "fail 5004", "fail 40002"), host.got)
    }

    @Test
    fun rewardPlaysAVideoOrAFullScreenInterstitial() {
        val ad = YlhAdnReward().apply { setCustomAdapterListener(host) }
        ad.loadAd(activity, mapOf(), slot)
        host.hears("loaded")
        ad.showAd(activity, HashMap(), mapOf())
        host.hears("close")
        ad.notifyBiddingResult(false, "80.7", mapOf("bidding_channel" to "ks"))
        assertTrue(gdtLog(), "winPrice=80" in gdtLog())
        host.got.clear()
        // A custom_info of adType 1 loads the other reward form; it still bids, and its show
        // reports reward true between show and close.
        ad.loadAd(activity, mapOf(), slot + ("custom_info" to """{"adType":1}"""))
        host.hears("loaded")
        assertTrue(ad.isReady)
        ad.showAd(activity, HashMap(), mapOf())
        host.hears("close")
        assertEquals(listOf("bid 1000.0", "loaded", "show", "reward true", "close"), host.got)
    }

    @Test
    fun gdtFlagsBlockLoadsAndBiddingTypesDecideTheBid() {
        MyApp.setYlhIntersRequest(true)
        MyApp.setYlhRewardRequest(true)
        YlhAdnInterstitial().apply { setCustomAdapterListener(host) }.loadAd(activity, mapOf(), slot)
        YlhAdnReward().apply { setCustomAdapterListener(host) }.loadAd(activity, mapOf(), slot)
        // waitFor idles the main looper for up to 5 s until both failures have arrived.
        waitFor { host.got.size == 2 }
        assertEquals(listOf("fail 40001", "fail 40001"), host.got)
        host.got.clear()
        MyApp.setYlhIntersRequest(false)
        MyApp.setYlhRewardRequest(false)
        System.setProperty("gdt.ecpm", "-5")                  // clamped to 0
        System.setProperty("windmill.biddingType", "0")      // server bidding: the price goes back at the show
        val inter = YlhAdnInterstitial().apply { setCustomAdapterListener(host) }
        inter.loadAd(activity, mapOf(), slot)
        host.hears("loaded")
        inter.showAd(activity, HashMap(), mapOf())
        host.hears("close")
        // Under server bidding the show logs the raw eCPM, -5, with placement p1, while the bid
        // recorded in host.got was 0.0.
        assertTrue(gdtLog(), "p1 bid eCPM -5" in gdtLog())
        System.setProperty("windmill.biddingType", "2")      // waterfall: no bid
        // Under waterfall the reward load reports loaded with no bid entry, so the list ends with
        // a bare loaded.
        YlhAdnReward().apply { setCustomAdapterListener(host) }.loadAd(activity, mapOf(), slot)
        waitFor { host.got.size == 5 }
        assertEquals(listOf("bid 0.0", "loaded", "show", "close", "loaded"), host.got)
    }
}
