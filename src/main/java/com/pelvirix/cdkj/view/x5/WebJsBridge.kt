/*
 * Called by page JavaScript through window.android. Most methods post a MessageEvent whose type
 * code, 301 to 312, tells the hosting screen what to do. qqSubmitSuccess sets MyApp.qqSubmit, and
 * the three reward methods start a video through RewardSigMobUtils with a listener that ignores
 * every callback. runOnMain hands screen and ad work to the main thread and drops it once the
 * activity is finishing. The super reward path first fills ActiveConfig with the package to wait
 * for, which SuperRewardManager later checks.
 */
package com.pelvirix.cdkj.view.x5

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.advert.OnRewardListener
import com.pelvirix.cdkj.advert.tobid.RewardSigMobUtils
import com.pelvirix.cdkj.advert.tobid.ToBidUtils
import com.pelvirix.cdkj.bean.ActiveConfig
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * 网页调用的原生方法，网页中以 window.android.xxx() 调用。
 * 页面在 JS 线程调用这些方法，界面相关的工作都转到主线程执行。
 * 激励视频的结果由 RewardSigMobUtils 通过 AppUtils.postCallback 回调页面的 method 函数。
 */
class WebJsBridge(private val activity: Activity, private val webView: X5WebView) {

    /**
     * JavaScript interface methods are called on a WebView background thread, so views and ads are
     * reached through this main-looper handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun runOnMain(block: () -> Unit) {
        mainHandler.post {
            // Checked when the block runs, not when it is posted; e.g. a call made just before the
            // activity closes does nothing.
            if (!activity.isFinishing) block()
        }
    }

    private fun postEvent(type: Int, message: String = "") {
        runOnMain { EventBus.getDefault().post(MessageEvent(type, message)) }
    }

    //隐藏底部导航栏
    @JavascriptInterface
    fun hideTabBar() = postEvent(301)

    //显示底部导航栏
    @JavascriptInterface
    fun showTabBar() = postEvent(302)

    //切换到指定位置的tab
    @JavascriptInterface
    fun openTab(pos: Int) = postEvent(303, pos.toString())

    //显示/隐藏底部遮罩
    @JavascriptInterface
    fun setBottomView(show: Boolean) = postEvent(304, if (show) "1" else "0")

    //回到首页
    @JavascriptInterface
    fun goHome() = postEvent(305)

    //预加载激励视频
    @JavascriptInterface
    fun preloadReward() = postEvent(306)

    //显示原生广告条
    @JavascriptInterface
    fun showNativeAd() = postEvent(311)

    //隐藏原生广告条
    @JavascriptInterface
    fun hideNativeAd() = postEvent(312)

    //QQ社区审核页面已提交
    @JavascriptInterface
    fun qqSubmitSuccess() {
        // Written on the calling thread, not through runOnMain, so it is set even while the
        // activity is finishing.
        MyApp.qqSubmit = true
    }

    //激励视频
    @JavascriptInterface
    fun showRewardAd(codeId: String, type: Int, method: String) {
        runOnMain {
            RewardSigMobUtils.getInstance()!!.showAdvert(
                activity, AppUtils.getUserId(), codeId, type, webView, method, rewardListener
            )
        }
    }

    //激励视频（带快手确认应用提示）
    @JavascriptInterface
    fun showRewardAdWithHint(codeId: String, type: Int, ksHint: String, method: String) {
        runOnMain {
            RewardSigMobUtils.getInstance()!!.showAdvert(
                activity, AppUtils.getUserId(), codeId, type, ksHint, webView, method, rewardListener
            )
        }
    }

    //超级激励视频：下载并安装指定应用
    @JavascriptInterface
    fun showSuperRewardAd(codeId: String, type: Int, installPkg: String, appName: String, method: String) {
        runOnMain {
            // Filled before the ad starts, so SuperRewardManager's receiver and check already know
            // which package to watch.
            ActiveConfig.installPkg = installPkg
            ActiveConfig.appName = appName
            ActiveConfig.clickTime = System.currentTimeMillis()
            ActiveConfig.isSupering = true
            // Paired with ToBidUtils.resetRewardCustomMap, which SuperRewardManager calls once the
            // app is installed during a super reward.
            ToBidUtils.setSuperRewardCustomMap()
            RewardSigMobUtils.getInstance()!!.showSuperAdvert(
                activity, AppUtils.getUserId(), codeId, type, webView, method, rewardListener
            )
        }
    }

    //结果都由 RewardSigMobUtils 回调给页面，这里不另做处理
    private val rewardListener = object : OnRewardListener {
        override fun onShow(ecpm: String) {}
        override fun onVideoComplete() {}
        override fun onVideoError() {}
        override fun onAdClose() {}
        override fun onAdClick() {}
        override fun onCheckApp() {}
    }
}
