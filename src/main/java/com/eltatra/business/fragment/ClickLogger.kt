/*
 * Writes each clicked position to the debug log under the "rover" tag.
 */
package com.eltatra.business.fragment

import android.util.Log

internal object ClickLogger : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        Log.d("rover", "click = $position")
    }
}
