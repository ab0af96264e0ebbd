/*
 * Checks UserViewModel's calls against a TestServer: the init config, user info, the newcomer
 * reward, WeChat login, device and interstitial reports, chat and QQ. Each test stubs endpoints
 * and triggers a call. It then checks what came back through the LiveData fields, MyApp, SpUtil,
 * the stored token, EventBus events caught by this class, or the request bodies and headers the
 * server recorded. Every test starts with the token "tk" and no cached user, and registers this
 * object on the default EventBus for the duration of the test.
 */
package com.pelvirix.cdkj.ui2.viewmodel

import android.app.Activity
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.TestServer
import com.pelvirix.cdkj.next
import com.pelvirix.cdkj.record
import com.pelvirix.cdkj.ui2.LoginActivity
import com.pelvirix.cdkj.utils.AppManager
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.SpUtil
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import com.pelvirix.cdkj.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class UserViewModelTest {

    private lateinit var server: TestServer
    /**
     * A copy-on-write list, because events can be added on the posting thread while the test
     * thread is scanning the list.
     */
    private val events = CopyOnWriteArrayList<MessageEvent>()
    private val user = """{"id":7,"nickname":"小明","avatar":"","point":120,"device_vol":2}"""

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun setUp() {
        server = TestServer.start()
        SpUtil.put("sp.user.access_token", "tk")
        // Cleared so that a user cached by an earlier test cannot satisfy the user-info wait.
        MyApp.userInfo = null
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Without this, the default bus keeps the instance from each finished test subscribed.
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun initConfigSetsTheAppFlagsByItsRules() {
        MyApp.dramaBannerInterval = 120
        // Each field is set to exercise one rule: newcomer "1" turns the icon on, welfare "0"
        // turns welfare off, a draw interval of -1 becomes 0, a banner interval of 0 keeps 120,
        // the inspire limit 1 turns ylhRewardRequest on, the table-screen limit 0 turns
        // ylhIntersRequest off, and open_csj_download_ad 1 opens download ads.
        server.ok("/api/config/init", """{"newcomer":"1","welfare":"0","drama_draw_interval":-1,
            "drama_banner_interval":0,"ad_weight":{"is_click_limit":0,"is_ylh_inspire_limit":1,
            "is_ylh_table_screen_limit":0},"open_csj_download_ad":1}""")
        val vm = UserViewModel()
        assertEquals(true, vm.configLD.next { vm.getInitConfig() })
        assertTrue(MyApp.needShowNewUserIcon)
        assertFalse(MyApp.needShowWelfare)
        assertEquals(0, MyApp.dramaDrawInterval)        // -1: no refresh
        assertEquals(120, MyApp.dramaBannerInterval)    // 0 keeps the old value
        assertTrue(MyApp.ylhRewardRequest)
        assertFalse(MyApp.ylhIntersRequest)
        assertTrue(MyApp.isCsjDownloadOpen())
    }

    @Test
    fun initConfigAnswersTrueOnAnyResponseAndFalseOnFailure() {
        MyApp.dramaDrawInterval = 5
        // An answer with code 500 still makes configLD post true, but dramaDrawInterval keeps its
        // value of 5.
        server.answer("/api/config/init", 500, "维护中")
        var vm = UserViewModel()
        assertEquals(true, vm.configLD.next { vm.getInitConfig() })
        assertEquals(5, MyApp.dramaDrawInterval)
        // a welfare that is not a number stops the rest after the newcomer flag
        server.ok("/api/config/init", """{"newcomer":"0","welfare":"x","drama_draw_interval":9,
            "drama_banner_interval":9,"ad_weight":null,"open_csj_download_ad":1}""")
        vm = UserViewModel()
        assertEquals(true, vm.configLD.next { vm.getInitConfig() })
        assertFalse(MyApp.needShowNewUserIcon)
        assertEquals(5, MyApp.dramaDrawInterval)
        // Only a request that fails outright makes configLD post false.
        server.fail("/api/config/init")
        vm = UserViewModel()
        assertEquals(false, vm.configLD.next { vm.getInitConfig() })
    }

    @Test
    fun userInfoIsSavedAndUpdatesTheAdType() {
        server.ok("/api/user/info", user)
        UserViewModel().getUserInfo()
        waitFor("user info") { MyApp.userInfo != null }
        assertEquals("tk", server.asked("/api/user/info")[0].getHeader("token"))
        assertEquals(120, MyApp.userInfo!!.point)
        // The numeric id 7 is read back as the string "7".
        assertEquals("7", AppUtils.getUserId())
        // device_vol 2 from the user JSON is expected under sp.csj_ad_type.
        assertEquals(2, SpUtil.getInt("sp.csj_ad_type"))
        // The 2001 event comes after the user is saved, so it is waited for separately.
        waitFor("balance event") { events.any { it.type == 2001 } }
    }

    @Test
    fun userInfo401LogsOutAndAsksForSignIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // The activity is put on AppManager's stack so that the 401 handling has a screen to start
        // sign-in from. It is removed at the end so the shared stack stays as it was.
        AppManager.getAppManager().addActivity(activity)
        server.answer("/api/user/info", 401, "请先登录")
        UserViewModel().getUserInfo()
        waitFor("logout") { AppUtils.getToken().isEmpty() }
        waitFor("sign-in screen") { shadowOf(activity).nextStartedActivity != null }
        AppManager.getAppManager().removeActivity(activity)
    }

    @Test
    fun newUserRewardAndItsDoubleClaimWithTheTraceId() {
        server.ok("/api/user/newcomer_reward", """{"point":3000,"token":"","trace_id":"4321"}""")
        val vm = UserViewModel()
        val codes = vm.newUserRewardLD.record()
        vm.getNewUserReward(false)
        waitFor { codes.size == 1 }
        vm.getNewUserReward(true)
        waitFor { codes.size == 2 }
        // The tens digit tells a single claim (1) from a double claim (2), and the units digit 1
        // means success. So the single claim gives 11 and the double claim 21.
        assertEquals(listOf(11, 21), codes)
        val body = JSONObject(server.asked("/api/user/newcomer_reward")[1].body.readUtf8())
        assertEquals(true, body.getBoolean("double"))
        // The trace id arrives as the string "4321" and is sent back as the number 4321.
        assertEquals(4321, body.getInt("trace_id"))
    }

    @Test
    fun newUserRewardFailureCodes() {
        val vm = UserViewModel()
        val codes = vm.newUserRewardLD.record()
        val toasts = vm.toastLD.record()
        // A refused double claim with a message posts 33 and shows the message. Without a message,
        // the refusal posts 12 (single) and 22 (double), and a failed request posts 13 and 23.
        server.answer("/api/user/newcomer_reward", 4002, "已领取")
        vm.getNewUserReward(true)
        waitFor { codes.size == 1 }
        assertEquals(listOf("已领取"), toasts)
        server.answer("/api/user/newcomer_reward", 4002)
        vm.getNewUserReward(false)
        waitFor { codes.size == 2 }
        vm.getNewUserReward(true)
        waitFor { codes.size == 3 }
        server.fail("/api/user/newcomer_reward")
        vm.getNewUserReward(false)
        waitFor { codes.size == 4 }
        vm.getNewUserReward(true)
        waitFor { codes.size == 5 }
        assertEquals(listOf(33, 12, 22, 13, 23), codes)
        // no trace id was given, so the double claim sent none
        assertFalse(JSONObject(server.asked("/api/user/newcomer_reward")[0].body.readUtf8()).has("trace_id"))
    }

    @Test
    fun wechatLoginSavesTokenAndUserThenPostsLoginSuccess() {
        // The token starts empty, so the token header on the user-info call can only come from the
        // login answer.
        SpUtil.put("sp.user.access_token", "")
        server.ok("/api/login/wechat", """{"point":0,"token":"new-token","trace_id":""}""")
        server.ok("/api/user/info", user)
        val vm = UserViewModel()
        val info = vm.loginUserInfoLD.next { vm.wechatLogin("""{"openid":"o1"}""") }
        assertEquals(7, info!!.id)
        assertEquals("new-token", AppUtils.getToken())
        // The user-info request after login already carries the new token.
        assertEquals("new-token", server.asked("/api/user/info")[0].getHeader("token"))
        assertEquals("o1", JSONObject(server.asked("/api/login/wechat")[0].body.readUtf8()).getString("openid"))
        waitFor("login event") { events.any { it.type == 2002 } }
    }

    @Test
    fun wechatLoginRefusalsPostNullAndTheMessage() {
        val vm = UserViewModel()
        val toasts = vm.toastLD.record()
        server.answer("/api/login/wechat", 4001, "缺少openid")
        assertNull(vm.loginUserInfoLD.next { vm.wechatLogin("{}") })
        waitFor { toasts.isNotEmpty() }
        assertEquals("缺少openid", toasts[0])
        server.ok("/api/login/wechat", """{"point":0,"token":"t2","trace_id":""}""")
        // Here the login succeeds but the follow-up user-info call is refused, which must still
        // post null and show the generic failure text.
        server.answer("/api/user/info", 500)
        assertNull(vm.loginUserInfoLD.next { vm.wechatLogin("{}") })
        waitFor { toasts.size == 2 }
        assertEquals("登录失败，请重试！", toasts[1])
        // The token from the successful login stays saved, even though the login as a whole
        // reports failure.
        assertEquals("t2", AppUtils.getToken())
    }

    @Test
    fun deviceReportOnlyWithATokenAnd401SignsOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        SpUtil.put("sp.user.access_token", "")
        // With an empty token, no device report is sent; the count of 1 below covers both calls.
        UserViewModel().reportDeviceInfo(activity)
        SpUtil.put("sp.user.access_token", "tk")
        server.answer("/api/report/device", 401)
        UserViewModel().reportDeviceInfo(activity)
        // A 401 on the device report starts LoginActivity and clears the token.
        waitFor("sign-in screen") { shadowOf(activity).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertEquals(1, server.asked("/api/report/device").size)
        val body = JSONObject(server.asked("/api/report/device")[0].body.readUtf8())
        // Under Robolectric the device is reported as not rooted.
        assertEquals(0, body.getInt("is_root"))
        assertEquals("", AppUtils.getToken())
    }

    @Test
    fun interstitialPriceReport() {
        server.ok("/api/report/inters")
        UserViewModel().reportIntersPrice(MyApp.instance, "1500", "rit1")
        waitFor { server.asked("/api/report/inters").isNotEmpty() }
        val body = JSONObject(server.asked("/api/report/inters")[0].body.readUtf8())
        assertEquals("1500", body.getString("ecpm"))
        // The kind is fixed to "table_screen"; only the ecpm and the rit id come from the
        // arguments.
        assertEquals("table_screen", body.getString("kind"))
        assertEquals("rit1", body.getString("rit_id"))
    }

    @Test
    fun chatMessagesAndChatReward() {
        server.ok("/api/chat/messages", """{"title":"客服","time_limit":10,"ecpm":80,
            "list":[{"nickname":"a","avtar":"","message":"你好","type":1,"times":0}]}""")
        var vm = UserViewModel()
        val data = vm.chatMsgDataLD.next { vm.getChatMsgList() }
        assertEquals(80, data!!.ecpm)
        assertEquals("你好", data.list[0].message)
        server.answer("/api/chat/messages", 401)
        vm = UserViewModel()
        // A 401 on the message list posts null rather than posting nothing.
        assertNull(vm.chatMsgDataLD.next { vm.getChatMsgList() })

        server.ok("/api/chat/reward", """{"point":98,"token":"","trace_id":""}""")
        server.ok("/api/user/info", user)
        vm = UserViewModel()
        assertEquals(98, vm.chatRewardLD.next { vm.getChatReward() }!!.point)
        // A granted chat reward also starts a user-info refresh.
        waitFor("user info refresh") { server.asked("/api/user/info").isNotEmpty() }
        server.answer("/api/chat/reward", 4006, "今日已领完")
        // The recorder is attached before the refused claim, so the toast from that claim is the
        // one looked for.
        val toasts = vm.toastLD.record()
        assertNull(vm.chatRewardLD.next { vm.getChatReward() })
        waitFor { toasts.contains("今日已领完") }
    }

    @Test
    fun qqConfigPopReportAndReward() {
        server.ok("/api/qq/config", """{"domain":"","reward_popup":0,"official_group_popup":0,
            "user_group_state":1,"user_content":"","group_config":{"popup_config":{"official_group_reward_type":1,
            "official_group_reward":2000,"popup_ad_limit":0},"contacts":[{"contact_name":"群1","state":1,
            "and_contact":"1","and_jump_link":"mqqapi://x","ios_contact":"","ios_jump_link":""}]}}""")
        var vm = UserViewModel()
        assertEquals("mqqapi://x", vm.qqConfigLD.next { vm.getQQConfig() }!!.group_config.contacts[0].and_jump_link)
        server.fail("/api/qq/config")
        vm = UserViewModel()
        val configs = vm.qqConfigLD.record()
        vm.getQQConfig()
        // A failed request posts nothing, so there is no value to wait for; the pause gives a late
        // post time to show up before the list is checked.
        Thread.sleep(300)
        waitFor { true }
        assertTrue(configs.isEmpty())   // a failed request posts nothing

        server.ok("/api/qq/pop")
        vm.reportQQPop()
        waitFor { server.asked("/api/qq/pop").isNotEmpty() }
        server.ok("/api/qq/reward", """{"point":2000,"token":"","trace_id":""}""")
        assertEquals(2000, vm.qqRewardLD.next { vm.getQQReward() }!!.point)
    }
}
