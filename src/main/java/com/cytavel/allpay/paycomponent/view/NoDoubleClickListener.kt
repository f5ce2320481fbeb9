package com.cytavel.allpay.paycomponent.view

import android.os.SystemClock
import android.view.View

/**
 * 忽略 500ms 内的重复点击
 */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL) return
        lastClickTime = now
        onNoDoubleClick(v)
    }

    abstract fun onNoDoubleClick(view: View)

    companion object {
        private const val MIN_INTERVAL = 500L
    }
}
