package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/**
 * 平台签约页：打开路由参数 url 指向的签约网页
 */
class PlatformSignUrlActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent?.data?.getQueryParameter("url") ?: intent?.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        setContentView(WebView(this).apply { loadUrl(url) })
    }
}
