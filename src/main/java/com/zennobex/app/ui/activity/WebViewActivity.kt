/*
 * Loads the INTENT_EXTRA_URL extra into a JavaScript-enabled WebView; the plain WebViewClient
 * keeps followed links inside it instead of passing them to another app.
 */
package com.zennobex.app.ui.activity

import android.webkit.WebViewClient
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebViewActivity : BaseActivity() {
    override fun contentId() = R.layout.activity_web
    override fun initViews() {
        mWebView.settings.javaScriptEnabled = true
        mWebView.webViewClient = WebViewClient()
        mWebView.loadUrl(intent?.getStringExtra("INTENT_EXTRA_URL"))
    }
}
