/*
 * Null-tolerant view helpers: a throttled click through onSingleClick, and toggling between
 * VISIBLE and GONE, where a GONE view takes no layout space.
 */
package com.eltatra.business.map.utils

import android.view.View
import com.eltatra.business.map.ext.onSingleClick

object ViewClickHelper {
    fun setOnThrottledClick(view: View?, action: (View) -> Unit) {
        view?.onSingleClick(action)
    }

    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
