package com.eltatra.business.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.hello.rover.R

/** Custom view of a tab on the me tab: its title, dark and bold while selected. */
class RoverUserTabLayoutItemView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setTabSelect(selected: Boolean) {
        setTextColor(ContextCompat.getColor(context, if (selected) R.color.mine_tab_select_color else R.color.mine_tab_unselect_color))
        setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }
}
