/*
 * A loading dialog with a spinner above an optional message; it is non-cancelable unless a show
 * call allows it.
 */
package com.cytavel.allpay.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载中弹窗，可带提示文字
 */
class PayLoading(context: Context) : Dialog(context) {
    private val messageTv = TextView(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(messageTv)
        })
        setCancelable(false)
    }

    fun show(message: String?, cancelable: Boolean = false) {
        messageTv.text = message
        // Cancelability is reset on every show call, so a cancelable show does not carry over to a
        // later default one.
        setCancelable(cancelable)
        show()
    }

    fun close() = dismiss()

    /**
     * Passing null clears any earlier message.
     */
    fun showLoading() = show(null)

    fun hideLoading() = dismiss()
}
