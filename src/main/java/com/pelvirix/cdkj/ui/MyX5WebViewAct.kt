/*
 * Activity showing one web page in an X5WebView. Title, title-bar visibility and URL come from
 * intent extras, WebJsBridge is exposed to the page as window.android, and Back steps through page
 * history before closing.
 */
package com.pelvirix.cdkj.ui

import android.view.View
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.base.BaseActivity
import com.pelvirix.cdkj.view.x5.WebJsBridge
import kotlinx.android.synthetic.main.act_x5_web.*

/**
 * 网页界面：extra wb_url 网址，wb_title 标题，show_title 是否显示标题栏（默认显示）
 */
class MyX5WebViewAct : BaseActivity() {

    override fun setLayoutId() = R.layout.act_x5_web

    override fun initView() {
        tv_title.text = intent.getStringExtra("wb_title") ?: ""
        rl_title.visibility = if (intent.getBooleanExtra("show_title", true)) View.VISIBLE else View.GONE
        tv_back.setOnClickListener { onBackPressed() }
        // A JavaScript interface is visible only to pages loaded after it is added, so this must
        // come before the loadUrl.
        web_view.addJavascriptInterface(WebJsBridge(this, web_view), "android")
    }

    override fun initData() {
        web_view.loadUrl(intent.getStringExtra("wb_url") ?: "")
    }

    //网页能后退时先后退
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        web_view.destroy()
        super.onDestroy()
    }
}
