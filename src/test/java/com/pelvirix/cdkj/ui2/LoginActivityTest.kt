/*
 * Exercises LoginActivity's WeChat sign-in against a TestServer. The wechat.* system properties
 * set what the sign-in reports, the server answers the API paths, and the test reads back the
 * posted JSON body, the saved token and user, the MessageEvent types posted and the latest toast.
 * The button first checks the agreement box, then whether com.tencent.mm is installed, and ignores
 * a tap too soon after the previous one, so every login goes through the login helper, which waits
 * before tapping. tearDown clears every property a test may set, so none leaks into the next.
 */
package com.pelvirix.cdkj.ui2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageInfo
import android.os.Looper
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.TestServer
import com.pelvirix.cdkj.ui.MyX5WebViewAct
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.FastClickUtil
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import com.pelvirix.cdkj.waitFor
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var server: TestServer
    /**
     * Types of every MessageEvent posted while this test is registered; onEvent appends them.
     */
    private val events = mutableListOf<Int>()
    /**
     * Keys wechat.openid through wechat.error, in the order the first test zips its values
     * against.
     */
    private val props = listOf("openid", "uid", "name", "iconurl", "gender", "auth", "error").map { "wechat.$it" }

    @Subscribe
    fun onEvent(e: MessageEvent) { events += e.type }

    @Before
    fun setUp() {
        server = TestServer.start()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        (props + "htprotect.fail").forEach { System.clearProperty(it) }
    }

    /**
     * Advances the main looper's clock by ms, running whatever was posted to fall due within that
     * time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Registering this package name with the shadow package manager is what the screen takes as
     * WeChat being installed.
     */
    private fun wechat() = shadowOf(MyApp.instance.packageManager)
        .installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    /**
     * The 600 ms idle lets work the screen schedules during startup run before the test starts
     * tapping.
     */
    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { idle(600) }

    private fun LoginActivity.login(check: Boolean = true) {
        FastClickUtil.isFastClick()   // the last tap of an earlier test is forgotten before this one
        cb_check.isChecked = check
        // Waiting 1500 ms after setting the box puts the coming tap more than a second after any
        // earlier one.
        idle(1500)
        tv_login.performClick()
        idle(10)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun wechatLoginSendsTheIdentityAndTokensThenSavesTheUserAndCloses() {
        // zip stops at the shorter list, so only openid, uid, name, iconurl and gender get values;
        // auth and error stay unset, which is a normal approval.
        listOf("o7", "u7", "小红", "a.png", "女").zip(props).forEach { (v, k) -> System.setProperty(k, v) }
        (MyApp.instance.getSystemService(ClipboardManager::class.java)).setPrimaryClip(ClipData.newPlainText("", "123"))
        server.ok("/api/login/wechat", """{"point":0,"token":"t9","trace_id":""}""")
        server.ok("/api/user/info", """{"id":9,"nickname":"小红","avatar":"a.png","point":5,"device_vol":1}""")
        wechat()
        val act = open()
        act.login()
        waitFor("close") { act.isFinishing }
        val body = JSONObject(server.asked("/api/login/wechat")[0].body.readUtf8())
        // share_uid carries the clipboard text 123; the other five fields echo the properties,
        // with uid sent as unionid.
        assertEquals(listOf("o7", "u7", "小红", "a.png", "女", "123"),
            listOf("openid", "unionid", "nickname", "avatar", "gender", "share_uid").map(body::getString))
        // vol_id and yd_token are checked only for being non-empty.
        assertTrue(body.getString("vol_id").isNotEmpty() && body.getString("yd_token").isNotEmpty())
        assertEquals("t9", AppUtils.getToken())
        assertEquals(9, MyApp.userInfo!!.id)
        assertTrue(2002 in events)
        assertEquals("登录成功", toast())
    }

    @Test
    fun theButtonDropsFastTapsAndChecksTheBoxAndWechatFirst() {
        val act = open()
        act.login(check = false)
        assertEquals("请先阅读《用户协议》和《隐私协议》", toast())
        act.login()
        assertEquals("确认微信是否安装!", toast())
        wechat()
        System.setProperty("wechat.auth", "cancel")
        // This tap skips the helper's wait and follows the previous tap at once, so the toast from
        // the earlier tap is still the latest.
        act.tv_login.performClick()
        idle(10)
        assertEquals("确认微信是否安装!", toast())   // a second tap within 1 s is dropped
        act.login()
        assertEquals("取消授权", toast())
        System.setProperty("wechat.auth", "error")
        System.setProperty("wechat.error", "网络异常")
        act.login()
        assertEquals("网络异常", toast())
        assertFalse(act.isFinishing)
    }

    @Test
    fun aRefusalShowsTheServersMessageAndKeepsTheScreen() {
        // With htprotect.fail set and no clipboard text, the request carries neither yd_token nor
        // share_uid.
        System.setProperty("htprotect.fail", "true")
        // A 4001 answer with a message: the screen toasts that message, saves no token and stays
        // open.
        server.answer("/api/login/wechat", 4001, "缺少openid")
        wechat()
        val act = open()
        act.login()
        waitFor("refusal") { toast() == "缺少openid" }
        val body = JSONObject(server.asked("/api/login/wechat")[0].body.readUtf8())
        assertFalse(body.has("yd_token") || body.has("share_uid"))
        assertEquals("", AppUtils.getToken())
        assertFalse(act.isFinishing)
    }

    @Test
    fun theLinksOpenTheWebScreen() {
        val act = open()
        for ((link, title, page) in listOf(Triple(act.tv_agreement, "用户服务协议", "/user.html"),
                Triple(act.tv_privacy, "隐私政策", "/userys.html"))) {
            link.performClick()
            val intent = shadowOf(act).nextStartedActivity
            assertEquals(MyX5WebViewAct::class.java.name, intent.component!!.className)
            assertNotNull(act.packageManager.resolveActivity(intent, 0))
            assertEquals(title, intent.getStringExtra("wb_title"))
            // Only the page path followed by the start of a query string is checked, not the rest
            // of the URL.
            assertTrue(intent.getStringExtra("wb_url")!!.contains("$page?"))
        }
    }
}
