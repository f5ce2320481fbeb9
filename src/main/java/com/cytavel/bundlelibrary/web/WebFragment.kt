/*
 * Shows the page from the "url" argument in a JavaScript-enabled WebView inside a FrameLayout,
 * with an optional 48dp title bar and a 3dp horizontal progress bar stacked above it. The chrome
 * client feeds the page title into the title bar and load progress into the bar. The progress flag
 * survives a call to setProgressVisible made before onCreateView, because onCreateView re-applies
 * it. When the backend system property is set, the web client fetches each request through the
 * shared OkHttp client instead of letting the WebView load it.
 */
package com.cytavel.bundlelibrary.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.util.UserAgentUtils
import com.cytavel.networking.http.core.RetrofitFactory
import java.io.IOException
import okhttp3.Request

/**
 * A web page: loads the "url" argument in a WebView, under a top bar unless "style" is
 * [STYLE_TOPBAR_GONE], with a progress bar while the page loads.
 */
class WebFragment : Fragment() {

    companion object {
        const val STYLE_TOPBAR_GONE = 1

        fun newInstance(args: Bundle): WebFragment = WebFragment().apply { arguments = args }
    }

    var webView: WebView? = null
        private set
    private var progressBar: ProgressBar? = null
    private var progressVisible = true

    fun setProgressVisible(visible: Boolean) {
        progressVisible = visible
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val web = WebView(context)
        web.settings.javaScriptEnabled = true
        // The app's agent follows WebView's default string after a space, so the standard browser
        // part is kept.
        web.settings.userAgentString = web.settings.userAgentString + " " + UserAgentUtils.getUserAgent()
        web.webViewClient = object : WebViewClient() {
            // With the backend setting on, pages are fetched through the shared client, which sends them there.
            @Deprecated("the WebResourceRequest form calls this one")
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                // Returning null lets the WebView load the URL itself.
                if (System.getProperty(RetrofitFactory.BACKEND_URL) == null) return null
                return try {
                    val body = RetrofitFactory.client.newCall(Request.Builder().url(url).build()).execute().body
                    // The MIME type is rebuilt from the response's type and subtype only, dropping
                    // parameters such as charset, and falls back to text/html. The encoding passed
                    // is the literal utf-8.
                    WebResourceResponse(body?.contentType()?.let { "${it.type}/${it.subtype}" } ?: "text/html", "utf-8", body?.byteStream())
                } catch (e: IOException) {
                    null
                }
            }
        }
        val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        var title: TextView? = null
        var top = 0
        // With no arguments this reads null, and with no style key it reads 0; either way the top
        // bar shows unless style is exactly 1.
        if (arguments?.getInt("style") != STYLE_TOPBAR_GONE) {
            // 48dp in pixels, e.g. 144 at density 3; it also becomes the top margin of the WebView
            // and of the progress bar.
            top = (48 * resources.displayMetrics.density).toInt()
            title = TextView(context).apply { textSize = 17f }
            root.addView(title, FrameLayout.LayoutParams(-1, top))
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, t: String?) {
                title?.text = t
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                bar.progress = newProgress
                // The bar hides once progress reaches 100, or whenever the flag is off.
                bar.visibility = if (progressVisible && newProgress < 100) View.VISIBLE else View.GONE
            }
        }
        root.addView(web, FrameLayout.LayoutParams(-1, -1).apply { topMargin = top })
        root.addView(bar, FrameLayout.LayoutParams(-1, (3 * resources.displayMetrics.density).toInt()).apply { topMargin = top })
        webView = web
        progressBar = bar
        setProgressVisible(progressVisible)
        arguments?.getString("url")?.let { web.loadUrl(it) }
        return root
    }
}
