/*
 * Watches whether the app in ActiveConfig.installPkg gets installed. The broadcast receiver sets
 * ActiveConfig.state from package added, replaced and removed events, and updateSuperState
 * re-checks through the package manager. When a super reward is running and the app is present,
 * updateSuperState resets ActiveConfig and the ToBid reward custom map.
 */
package com.pelvirix.cdkj.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.advert.tobid.ToBidUtils
import com.pelvirix.cdkj.bean.ActiveConfig
import com.pelvirix.cdkj.utils.AppUtils

/**
 * 超级激励：等待用户安装 ActiveConfig.installPkg 指定的应用。
 * ActiveConfig.state：1 已安装，0 未安装/已卸载，-1 没有等待的应用。
 */
class SuperRewardManager private constructor() {

    companion object {
        /**
         * Lazy single instance, created on first access; its type is nullable but the value is
         * never null.
         */
        val instance: SuperRewardManager? by lazy { SuperRewardManager() }

        //应用安装、覆盖安装、卸载广播，只记录等待中的应用
        val superRewardBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Package broadcasts carry the package name as the data URI's scheme-specific
                // part; without it the event is ignored.
                val pkg = intent?.data?.schemeSpecificPart ?: return
                if (ActiveConfig.installPkg.isEmpty() || pkg != ActiveConfig.installPkg) return
                when (intent.action) {
                    Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED -> ActiveConfig.state = 1
                    Intent.ACTION_PACKAGE_REMOVED -> {
                        //覆盖安装时先收到的卸载广播不算卸载
                        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) ActiveConfig.state = 0
                    }
                }
            }
        }
    }

    //回到主界面时检查等待的应用是否已安装，超级激励进行中且已安装则结束
    fun updateSuperState() {
        if (ActiveConfig.installPkg.isEmpty()) return
        val installed = AppUtils.isInstall(MyApp.instance, ActiveConfig.installPkg)
        ActiveConfig.state = if (installed) 1 else 0
        // When the app is not installed, isSupering stays set so the wait goes on.
        if (ActiveConfig.isSupering && installed) {
            ActiveConfig.reset()
            ToBidUtils.resetRewardCustomMap()
        }
    }
}
