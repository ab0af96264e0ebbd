/*
 * Runs ChatFragment inside a bare FragmentActivity against a TestServer that serves a batch of
 * eight chat messages, a 15 s time limit and an 80 that acts as the coin rate. The tests cover the
 * timed message feed and its red packets, the red-packet reward and its coin amount, the QQ group
 * pop and the config rules for its icon, and the withdraw link and balance refresh. Time advances
 * through the main looper's clock, with until stepping it a second at a time. Popups are found
 * among the children of the content view, and ads through the latest shown dialog. tearDown
 * destroys the host and clears MyApp.userInfo and the windmill properties, which outlive a test.
 */
package com.pelvirix.cdkj.ui2.fragment

import android.app.Activity
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lxj.xpopup.impl.LoadingPopupView
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.TestServer
import com.pelvirix.cdkj.WEB_QQ_CHAT_URL
import com.pelvirix.cdkj.WEB_WITHDRAW_URL
import com.pelvirix.cdkj.advert.tobid.RewardSigMobUtils
import com.pelvirix.cdkj.next
import com.pelvirix.cdkj.ui2.LoginActivity
import com.pelvirix.cdkj.ui2.adapter.ChatListAdapter
import com.pelvirix.cdkj.ui2.popup.ChatRpPop
import com.pelvirix.cdkj.ui2.popup.ChatRpRewardPop
import com.pelvirix.cdkj.ui2.popup.QQCodePop
import com.pelvirix.cdkj.ui2.popup.QQJoinSucPop
import com.pelvirix.cdkj.utils.SpUtil
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import com.pelvirix.cdkj.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    /** The host's part: an activity that holds the fragment. */
    class Host : FragmentActivity() {
        override fun onCreate(state: Bundle?) {
            super.onCreate(state)
            // commitNow attaches the fragment before onCreate returns, so setup ends with the
            // fragment's views in place.
            supportFragmentManager.beginTransaction().add(android.R.id.content, ChatFragment()).commitNow()
        }
    }

    private lateinit var server: TestServer
    /**
     * Nullable so a test that destroys the host itself can null it, and tearDown does not destroy
     * it twice.
     */
    private var host: ActivityController<Host>? = null
    private val act get() = host!!.get()
    private val rows get() = (act.findViewById<RecyclerView>(R.id.rv_chat).adapter as ChatListAdapter).data

    @Before
    fun setUp() {
        server = TestServer.start()
        // A stored token counts as signed in; an empty one sends taps to LoginActivity.
        SpUtil.put("sp.user.access_token", "tk")
        // rpTotalEcpm is static and grows when an ad raises a reward, so each test starts from 0.
        MyApp.rpTotalEcpm = 0
        RewardSigMobUtils.getInstance()!!.clearCache()
        // Every MediaPlayer source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Eight messages, m1 to m8, each of type 1 with times 0.
        server.ok("/api/chat/messages", """{"title":"客服群","time_limit":15,"ecpm":80,"list":[${
            (1..8).joinToString(",") { """{"nickname":"u$it","avtar":"","message":"m$it","type":1,"times":0}""" }}]}""")
    }

    @After
    fun tearDown() {
        host?.destroy()
        MyApp.userInfo = null
        System.clearProperty("windmill.ecpm")
        System.clearProperty("windmill.fill")
    }

    private fun open() {
        host = Robolectric.buildActivity(Host::class.java).setup()
        // The title from the messages response shows that the first fetch was applied.
        waitFor("title") { text(act, R.id.tv_rp_title) == "客服群" }
    }

    /**
     * The defaults give a config under which the icon shows: official_group_popup 0,
     * user_group_state 1, and one contact with state 1 and a jump link; the reward is 2000 coins.
     */
    private fun qqConfig(popup: Int = 0, state: Int = 1, contacts: String = """{"state":1,"and_jump_link":"mqqapi://x"}""") =
        server.ok("/api/qq/config", """{"domain":"","reward_popup":1,"official_group_popup":$popup,"user_group_state":$state,
            "user_content":"","group_config":{"popup_config":{"official_group_reward_type":1,"official_group_reward":2000,
            "popup_ad_limit":0},"contacts":[$contacts]}}""")

    @Test
    fun messagesAppearOneByOneWithRedPacketsThenTheNextBatch() {
        open()
        // The loop below relies on the adapter appending to this same list, so the list's growth
        // is seen without reading it again.
        val rows = rows
        // at holds the uptime at which each row was first seen, starting from the applied fetch;
        // wall holds the wall-clock time of the same moments.
        val at = mutableListOf(SystemClock.uptimeMillis())
        val wall = mutableListOf(System.currentTimeMillis())   // the packets' deadlines are wall-clock times
        while (rows.size < 8) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (rows.size > at.size) at += SystemClock.uptimeMillis().also { wall += System.currentTimeMillis() }
            // No gap may reach 7 s of looper time.
            assertTrue(SystemClock.uptimeMillis() - at.last() < 7000)
        }
        // Each gap must fall in 2000..6099 ms; the extra 99 allows for the 100 ms steps in which
        // rows are noticed.
        assertTrue(at.zipWithNext { a, b -> b - a }.all { it in 2000..6099 })
        assertEquals((1..8).map { "m$it" }, rows.map { it.message })
        // a red packet after 2–4 messages, then after every 2–4 more, each live 8–15 s
        val rp = rows.indices.filter { rows[it].type == 2 }
        // Prepending 0 measures the first packet from the start of the list, so the first packet
        // must land at index 2, 3 or 4.
        assertTrue(rp.isNotEmpty() && (listOf(0) + rp).zipWithNext { a, b -> b - a }.all { it in 2..4 })
        // times is a wall-clock deadline, so it is measured against the wall time at which its row
        // was first seen.
        assertTrue(rp.all { rows[it].times - wall[it] in 7000..15000 })
        // the batch ends with its 8th message; the next is fetched 4–12 s after the last row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900))
        // 3.9 s after the eighth row, no second fetch has been made.
        assertEquals(1, server.asked("/api/chat/messages").size)
        until("next batch") { rows.getOrNull(8) }
        // The second batch replays the same response, so m1 becomes the ninth row.
        assertEquals("m1", rows[8].message)
    }

    @Test
    fun theMessageLoopEndsWithTheScreen() {
        open()
        host!!.destroy()
        host = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // 60 s of looper time after destroy bring no second fetch.
        assertEquals(1, server.asked("/api/chat/messages").size)
    }

    @Test
    fun redPacketRewardRaisedByAnAdThenClaimed() {
        server.ok("/api/chat/reward", """{"point":196}""")
        open()
        click(R.id.img_rp_float)
        var rp = until("red packet pop") { pop<ChatRpPop>() }
        // The loaded ad's eCPM is 1234, as the raise below shows; with rpTotalEcpm 0 that gives (0
        // + 1234) / 10 = 123 × 80% = 98.4, shown as 98.
        assertEquals("+98 0.01元 提高奖励", texts(rp, R.id.tv_coin, R.id.tv_money, R.id.tv_up_reward))
        rp.findViewById<View>(R.id.tv_up_reward).performClick()
        watchAd()
        // Watching the ad to raise the reward adds the ad's eCPM to rpTotalEcpm.
        waitFor("raised eCPM") { MyApp.rpTotalEcpm == 1234 }
        click(R.id.img_rp_float)
        rp = until("red packet pop") { pop<ChatRpPop>() }
        // (1234 + 1234) / 10 = 246 × 80% = 196.8, shown as 196.
        assertEquals("+196", text(rp, R.id.tv_coin))
        rp.findViewById<View>(R.id.tv_reward).performClick()
        watchAd()
        val reward = until("reward pop") { pop<ChatRpRewardPop>() }
        assertEquals("+196 恭喜获得0.02元", texts(reward, R.id.tv_coin, R.id.tv_money))
        assertEquals(1, server.asked("/api/chat/reward").size)
        // Claiming posts once to /api/chat/reward, resets rpTotalEcpm to 0 and leaves no loading
        // popup.
        assertEquals(0, MyApp.rpTotalEcpm)
        assertNull(pop<LoadingPopupView>())
    }

    @Test
    fun coinsAreTheEcpmTenthsTimesTheRateCappedAt5000WhichClaimsAtOnce() {
        server.ok("/api/chat/reward", """{"point":5000}""")
        open()
        System.setProperty("windmill.ecpm", "61469")
        // (1000 + 61469) / 10 = 6246 (whole) × 80% = 4996.8
        for ((total, shown) in listOf(1000 to "+4996 0.50元 提高奖励", 1031 to "+5000 0.50元 立即领取", 11031 to "+5000 0.50元 立即领取")) {
            MyApp.rpTotalEcpm = total
            click(R.id.img_rp_float)
            val rp = until("red packet pop") { pop<ChatRpPop>() }
            assertEquals(shown, texts(rp, R.id.tv_coin, R.id.tv_money, R.id.tv_up_reward))
            // Only the last pass taps the button, which at the cap leads through the ad straight
            // to the reward.
            if (total < 11031) rp.dismiss() else rp.findViewById<View>(R.id.tv_up_reward).performClick()
        }
        watchAd()
        assertEquals("+5000", text(until("reward pop") { pop<ChatRpRewardPop>() }, R.id.tv_coin))
    }

    @Test
    fun tappingAPacketNeedsSignInALivePacketAndAnAd() {
        open()
        // Index of the first red-packet row, once one has appeared.
        val i = until("red packet") { rows.indexOfFirst { it.type == 2 }.takeIf { it >= 0 } }
        // A lambda, so every click looks up the row's view again after it may have been rebound.
        val packet = { act.findViewById<RecyclerView>(R.id.rv_chat).findViewHolderForAdapterPosition(i)!!.itemView }
        System.setProperty("windmill.fill", "false")
        // With no ad to fill, tapping a packet only shows a toast.
        packet().performClick()
        waitFor("no-ad toast") { ShadowToast.getTextOfLatestToast() == "红包正在准备中，请稍后再试！" }
        System.clearProperty("windmill.fill")
        packet().performClick()
        until("red packet pop") { pop<ChatRpPop>() }.dismiss()
        // Dismissing the pop leaves the packet shown as still unclaimed.
        assertEquals(View.VISIBLE, packet().findViewById<View>(R.id.rl_rp).visibility)
        // A deadline 1 ms in the past makes the packet expired.
        rows[i].times = System.currentTimeMillis() - 1
        packet().performClick()
        assertEquals("红包已经被抢完了", ShadowToast.getTextOfLatestToast())
        SpUtil.put("sp.user.access_token", "")
        // Signed out, the float icon opens LoginActivity and no pop.
        click(R.id.img_rp_float)
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertNull(pop<ChatRpPop>())
    }

    @Test
    fun qqPopShowsTheGroupCodeAndJoiningLeadsToTheReview() {
        // Of the three contacts, the first has state 0 and the second an empty link, so the QR
        // code must carry the third contact's link.
        qqConfig(contacts = """{"state":0,"and_jump_link":"mqqapi://a"},{"state":1,"and_jump_link":""},{"state":1,"and_jump_link":"mqqapi://x"}""")
        server.ok("/api/qq/pop")
        open()
        waitFor("QQ icon") { act.findViewById<View>(R.id.img_qq).visibility == View.VISIBLE }
        click(R.id.img_qq)
        val qq = pop<QQCodePop>()!!
        assertEquals("领2000金币", text(qq, R.id.tv_coin))
        waitFor("QR code") { qq.findViewById<View>(R.id.fl_loading).visibility == View.GONE }
        val code = (qq.findViewById<ImageView>(R.id.img_qrcode).drawable as BitmapDrawable).bitmap
        val px = IntArray(code.width * code.height).also { code.getPixels(it, 0, code.width, 0, 0, code.width, code.height) }
        // Reads the drawn bitmap with ZXing's QR reader to get back the link it encodes.
        assertEquals("mqqapi://x", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(code.width, code.height, px)))).text)
        waitFor("pop report") { server.asked("/api/qq/pop").isNotEmpty() }
        qq.findViewById<View>(R.id.img_join).performClick()
        // Joining needs com.tencent.mobileqq installed; once it is, the link is started and the
        // pop closes.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast())
        shadowOf(act.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        qq.findViewById<View>(R.id.img_join).performClick()
        assertEquals("mqqapi://x", shadowOf(act).nextStartedActivity.dataString)
        assertNull(pop<QQCodePop>())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two seconds later, the review page is started for a result, with WEB_QQ_CHAT_URL.
        val review = shadowOf(act).nextStartedActivityForResult
        assertEquals(WEB_QQ_CHAT_URL, review.intent.getStringExtra("wb_url"))
        MyApp.qqSubmit = true   // what the review page sets on a submission
        shadowOf(act).receiveResult(review.intent, Activity.RESULT_OK, null)
        // An OK result, with qqSubmit set, shows the join-success pop.
        assertNotNull(pop<QQJoinSucPop>())
    }

    @Test
    fun qqConfigDecidesTheIconAndState99ClaimsAtOnce() {
        server.ok("/api/qq/reward", """{"point":2000}""")
        open()
        val vm = (act.supportFragmentManager.fragments[0] as ChatFragment).getViewModel()
        // Each pair sets the config answer and whether the icon must show; every hiding case
        // follows a showing one, so each hide is a change. The icon hides for official_group_popup
        // 1, no contact with both state 1 and a link, no contacts, a 401, and user_group_state 99.
        for ((set, shown) in listOf<Pair<() -> Unit, Boolean>>(
            { qqConfig() } to true, { qqConfig(popup = 1) } to false, { qqConfig() } to true,
            { qqConfig(contacts = """{"state":0,"and_jump_link":"q"},{"state":1,"and_jump_link":""}""") } to false,
            { qqConfig() } to true, { qqConfig(contacts = "") } to false,
            { qqConfig() } to true, { server.answer("/api/qq/config", 401) } to false,
            { qqConfig() } to true, { qqConfig(state = 99) } to false)) {
            set()
            vm.qqConfigLD.next { vm.getQQConfig() }
            assertEquals(shown, act.findViewById<View>(R.id.img_qq).visibility == View.VISIBLE)
        }
        // State 99, in the last pass, claimed the 2000-coin reward from /api/qq/reward.
        assertEquals("+2000", text(until("reward pop") { pop<ChatRpRewardPop>() }, R.id.tv_coin))
    }

    @Test
    fun withdrawOpensItsPageAndARefreshRedrawsTheBalance() {
        server.ok("/api/user/info", """{"id":7,"nickname":"","avatar":"","point":555,"device_vol":1}""")
        open()
        click(R.id.img_withdraw)
        assertEquals(WEB_WITHDRAW_URL, shadowOf(act).nextStartedActivity.getStringExtra("wb_url"))
        // 2002 refetches the messages, the QQ config and the user, whose save posts 2001: the balance
        EventBus.getDefault().post(MessageEvent(2002, ""))
        waitFor("balance") { text(act, R.id.tv_balance) == "555" }
        // The 2002 event caused a second request to each endpoint.
        assertEquals(2, server.asked("/api/chat/messages").size)
        assertEquals(2, server.asked("/api/qq/config").size)
    }

    /**
     * A View is searched from itself; anything else is searched from the activity.
     */
    private fun text(v: Any, id: Int) =
        (if (v is View) v.findViewById<TextView>(id) else act.findViewById(id)).text.toString()

    private fun texts(v: View, vararg ids: Int) = ids.joinToString(" ") { text(v, it) }

    private fun click(id: Int) = act.findViewById<View>(id).performClick()

    /**
     * Popups are added as children of the content view; returns the last one of type P, or null.
     */
    private inline fun <reified P : View> pop(): P? =
        act.findViewById<ViewGroup>(android.R.id.content).kids().filterIsInstance<P>().lastOrNull()

    /** Advances the main looper clock a second at a time until [get] gives something. */
    private fun <T> until(what: String, get: () -> T?): T {
        // 200 steps of one second, up to 200 s of looper time; the 20 ms sleep gives background
        // threads real time to deliver.
        repeat(200) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(20)
        }
        throw AssertionError("no $what")
    }

    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    /**
     * Depth-first search for a shown TextView whose text is exactly t.
     */
    private fun View.withText(t: String): View? =
        if (this is TextView && text == t && isShown) this else (this as? ViewGroup)?.kids()?.firstNotNullOfOrNull { it.withText(t) }

    /** Plays the stand-in's rewarded ad to its end and closes it. */
    private fun watchAd() {
        // Waits for a shown dialog that contains a shown 关闭 text, then taps that text.
        until("ad end") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.withText("关闭") }.performClick()
    }
}
