/*
 * A centred grey text view showing the no-more string, padded 16 dp on every side, which is 32 px
 * at density 2.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.hello.rover.R

/** 列表底部“没有更多了” */
class NoDataFooterView(context: Context) : TextView(context) {
    init {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#999999"))
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setText(R.string.pb_common_no_more)
    }
}
