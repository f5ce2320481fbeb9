/*
 * Builds one padded text chip per filter item, each handling its own clicks; selection lives only
 * in the chips' selected state, so the group keeps no fields.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.model.MapFilterItem

/**
 * The row of label filters above the map. One item at most is selected, the first one at the
 * start; tapping the selected item deselects it.
 */
class RoverMapFilterGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun initData(list: ArrayList<MapFilterItem>, callback: (MapFilterItem, Boolean) -> Unit) {
        removeAllViews()
        list.forEachIndexed { index, item ->
            val tv = TextView(context)
            tv.text = item.name
            tv.gravity = Gravity.CENTER
            tv.setPadding(DimensionUtils.dpToPx(12), DimensionUtils.dpToPx(4), DimensionUtils.dpToPx(12), DimensionUtils.dpToPx(4))
            tv.setBackgroundResource(R.drawable.rover_map_filter_item_bg)
            // The first chip starts selected, but callback is not called for it.
            tv.isSelected = index == 0
            tv.setOnClickListener {
                // Read before clearing: tapping the selected chip leaves none selected and reports
                // false; tapping another selects only it and reports true.
                val select = !tv.isSelected
                // Clears every child, which relies on removeAllViews having left only these chips.
                for (i in 0 until childCount) getChildAt(i).isSelected = false
                tv.isSelected = select
                callback(item, select)
            }
            addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginEnd = DimensionUtils.dpToPx(8)
            })
        }
    }
}
