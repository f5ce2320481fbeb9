package com.eltatra.business.map.ext

import android.view.View

private const val CLICK_INTERVAL = 500L

/** A click listener that ignores a second click within half a second. */
fun View.onSingleClick(action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= CLICK_INTERVAL) {
            last = now
            action(it)
        }
    }
}
