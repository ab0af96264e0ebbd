/*
 * Device security token through MetaSec. getInstance registers the SDK config and starts its
 * install step once, then keeps a single instance. Each getMsToken call opens a new session,
 * reports the scene and returns the token, or an empty string when no session or token comes back.
 */
package com.pelvirix.cdkj.utils

import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import ms.token.MetaSecTokenManager
import ms.token.SdkConfig

//设备安全token（火山引擎MetaSec）：首次使用时注册一次配置，每次取token开一个会话
class MsSafeUtils private constructor() {

    //scene：取token的场景（如"login"），随会话上报
    fun getMsToken(scene: String): String {
        val session = MetaSecTokenManager.createSession(MS_APP_ID) ?: return ""
        session.report(scene)
        return session.token ?: ""
    }

    companion object {
        //MetaSec控制台分配的应用ID（纯数字）
        private const val MS_APP_ID = "100000"
        private const val MS_CHANNEL = "official"

        /**
         * Stays null after a failed registration, so the next getInstance tries again.
         */
        private var instance: MsSafeUtils? = null

        //配置注册失败时返回null
        @JvmStatic
        @Synchronized
        fun getInstance(): MsSafeUtils? {
            if (instance == null) {
                val context = MyApp.instance
                val config = SdkConfig().apply {
                    appId = MS_APP_ID
                    appName = context.getString(R.string.app_name)
                    appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    channel = MS_CHANNEL
                }
                if (!MetaSecTokenManager.registerConfig(context, config, "", "")) return null
                MetaSecTokenManager.startInstall(MS_APP_ID)
                instance = MsSafeUtils()
            }
            return instance
        }
    }
}
