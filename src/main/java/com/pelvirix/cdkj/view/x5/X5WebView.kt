/*
 * WebView subclass with JavaScript and DOM storage turned on and a plain WebViewClient, so link
 * navigation stays inside the view.
 */
package com.pelvirix.cdkj.view.x5

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 网页控件：JS 与 DOM 存储开启，页面内跳转留在本控件中打开
 */
@SuppressLint("SetJavaScriptEnabled")
class X5WebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Settings are applied in init, so every constructor, including the one layout inflation uses,
     * gets them.
     */
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        //链接在当前控件内打开，不跳到外部浏览器
        webViewClient = WebViewClient()
    }
}
