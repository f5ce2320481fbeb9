/*
 * Fills the bar with two equal-width text buttons bound to the given actions.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The route-building bar: "取消" leaves route mode, "开始" starts the route.
 */
class RoverMapNewLineViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun configCallback(close: () -> Unit, start: () -> Unit) {
        // Clearing first means calling configCallback again replaces both buttons instead of
        // adding more.
        removeAllViews()
        listOf("取消" to close, "开始" to start).forEach { (text, action) ->
            addView(TextView(context).apply {
                this.text = text
                setOnClickListener { action() }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
