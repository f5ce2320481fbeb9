/*
 * Shows a plain Dialog holding a WebView that loads the URL, sized to a pixel width and a height
 * derived from it.
 */
package com.cytavel.allpay.base.dialog

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.webkit.WebView

/**
 * 网页弹窗（渠道营销规则说明）
 */
object DialogHelper {
    /**
     * @param width 弹窗宽度 px
     * @param heightRatio 高/宽比，小于等于 0 时高度自适应
     */
    fun showWebDialog(activity: Activity, url: String, title: String?, width: Int, heightRatio: Float, onDismiss: (() -> Unit)?): Dialog {
        val dialog = Dialog(activity)
        title?.let { dialog.setTitle(it) }
        dialog.setContentView(WebView(activity).apply { loadUrl(url) })
        dialog.setOnDismissListener { onDismiss?.invoke() }
        dialog.show()
        // Width 800 with ratio 1.25 gives height 1000; a ratio of 0 or below wraps the content.
        dialog.window?.setLayout(width, if (heightRatio > 0) (width * heightRatio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }
}
