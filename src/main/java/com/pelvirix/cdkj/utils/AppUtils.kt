/*
 * User session helpers built on SpUtil. A saved token means logged in; logout clears the token,
 * the id and MyApp.userInfo; saveUserInfo stores the profile and posts MessageEvent 2001 naming
 * web or app as the source. The object also checks package installs, reads ANDROID_ID and calls a
 * page's JavaScript with a result object.
 */
package com.pelvirix.cdkj.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.webkit.WebView
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.bean.UserInfo
import com.pelvirix.cdkj.ui2.LoginActivity
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object AppUtils {

    //是否登录，未登录时按需打开登录页
    fun isLogin(context: Context?, goLogin: Boolean): Boolean {
        if (getToken().isNotEmpty()) return true
        if (goLogin && context != null) {
            val intent = Intent(context, LoginActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        return false
    }

    fun getToken() = SpUtil.getString("sp.user.access_token")

    fun getUserId() = SpUtil.getString("sp.user.id")

    fun getOaid(): String =
        Settings.Secure.getString(MyApp.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    //退出登录
    fun logout() {
        SpUtil.remove("sp.user.access_token")
        SpUtil.remove("sp.user.id")
        MyApp.userInfo = null
    }

    //保存用户信息，并通知刷新余额
    fun saveUserInfo(info: UserInfo, isWeb: Boolean) {
        MyApp.userInfo = info
        SpUtil.put("sp.user.id", info.id.toString())
        EventBus.getDefault().post(MessageEvent(2001, if (isWeb) "web" else "app"))
    }

    fun isInstall(context: Context, packageName: String): Boolean = try {
        // getPackageInfo throws when the package is absent, and any exception reads as not
        // installed.
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }

    //回调网页的js方法
    fun postCallback(webView: WebView, method: String, code: Int, data: String, msg: String) {
        val result = JSONObject()
        result.put("code", code)
        result.put("data", data)
        result.put("msg", msg)
        // The JSON object is inlined as the call's argument, e.g. method cb gives cb({"code":0,
        // ...}); posting runs it on the view's thread.
        webView.post { webView.evaluateJavascript("javascript:$method($result)", null) }
    }
}
