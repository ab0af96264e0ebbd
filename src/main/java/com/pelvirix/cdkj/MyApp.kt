/*
 * Sets up the application: it keeps a static handle to itself, follows which activity is current,
 * then runs the ad and configuration setup. Its companion holds app-wide values that other code
 * reads and writes, some of them exposed as plain Java fields.
 */
package com.pelvirix.cdkj

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.pelvirix.cdkj.advert.tobid.ToBidUtils
import com.pelvirix.cdkj.bean.UserInfo
import com.pelvirix.cdkj.ui2.viewmodel.UserViewModel

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else in onCreate; reading it earlier throws, since it is lateinit.
        instance = this
        //跟踪当前Activity
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                curActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                curActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed activity is the one held, so a background
                // activity going away leaves the current one in place.
                if (curActivity == activity) curActivity = null
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        //广告自定义参数
        ToBidUtils.initCustomMap()
        //初始化配置
        UserViewModel().getInitConfig()
    }

    companion object {
        lateinit var instance: MyApp

        @JvmField
        var curActivity: Activity? = null
        var userInfo: UserInfo? = null
        var qqSubmit = false                //QQ社区审核已提交
        var rpEcpmRate = 0                  //客服红包ecpm比例
        @JvmField
        var rpTotalEcpm = 0                 //客服红包累计ecpm
        @JvmField
        var ylhIntersRequest = false        //优量汇插屏受限
        @JvmField
        var ylhRewardRequest = false        //优量汇激励受限
        @JvmField
        var csjDownloadOpen = false         //穿山甲自定义下载页
        var needShowNewUserIcon = false
        var needShowWelfare = false
        var dramaDrawInterval = 3
        var dramaBannerInterval = 120

        /**
         * Plain functions over the companion fields, giving callers getter- and setter-style
         * access to the same values.
         */
        fun getCurActivity() = curActivity
        fun getRpTotalEcpm() = rpTotalEcpm
        fun setRpTotalEcpm(ecpm: Int) {
            rpTotalEcpm = ecpm
        }
        fun getYlhIntersRequest() = ylhIntersRequest
        fun setYlhIntersRequest(limit: Boolean) {
            ylhIntersRequest = limit
        }
        fun getYlhRewardRequest() = ylhRewardRequest
        fun setYlhRewardRequest(limit: Boolean) {
            ylhRewardRequest = limit
        }
        fun isCsjDownloadOpen() = csjDownloadOpen
    }
}
