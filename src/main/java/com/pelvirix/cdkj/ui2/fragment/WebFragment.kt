/*
 * Tab fragment with one X5WebView that loads TabMainActivity.FirstUrl and exposes WebJsBridge as
 * window.android. The host calls tabJumpType to reload that URL for tabs 2, 3 and 4, and onWebBack
 * to step back in page history first.
 */
package com.pelvirix.cdkj.ui2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.ui2.TabMainActivity
import com.pelvirix.cdkj.view.x5.WebJsBridge
import kotlinx.android.synthetic.main.fragment_web.*

/**
 * 首页的网页tab（2、3、4），网址取 TabMainActivity.FirstUrl
 */
class WebFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added before loadUrl because a JavaScript interface reaches only pages loaded after it.
        web_view.addJavascriptInterface(WebJsBridge(requireActivity(), web_view), "android")
        web_view.loadUrl(TabMainActivity.FirstUrl)
    }

    //切换到网页tab时打开该tab的网址
    fun tabJumpType(pos: Int) {
        // web_view is null before the view exists or after it is destroyed; the reload is then
        // skipped.
        if (pos == 2 || pos == 3 || pos == 4) web_view?.loadUrl(TabMainActivity.FirstUrl)
    }

    //网页能后退时后退并返回true
    fun onWebBack(): Boolean {
        val webView = web_view ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        web_view?.destroy()
        super.onDestroyView()
    }
}
