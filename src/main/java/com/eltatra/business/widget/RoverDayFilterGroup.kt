package com.eltatra.business.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem

/**
 * The days of a track as chips: the overview (all days) first, then one per day. Choosing a chip
 * shows its segments on the map; choosing the chosen one again hides them.
 */
class RoverDayFilterGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var segments: List<RoverTrackSegmentItem> = emptyList()
    private var callback: ((List<RoverTrackSegmentItem>, Boolean) -> Unit)? = null
    private var checkedIndex = 0
    private var shown = true

    fun initData(overview: RoverTrackSegmentItem, list: List<RoverTrackSegmentItem>, callback: (List<RoverTrackSegmentItem>, Boolean) -> Unit) {
        segments = list
        this.callback = callback
        removeAllViews()
        (listOf(overview) + list).forEachIndexed { idx, item ->
            addView(TextView(context).apply {
                text = item.segmentDesc
                gravity = Gravity.CENTER
                setPadding(DimensionUtils.dp2px(8), DimensionUtils.dp2px(2), DimensionUtils.dp2px(8), DimensionUtils.dp2px(2))
                setOnClickListener { check(idx) }
            })
        }
        updateChips()
    }

    private fun check(idx: Int) {
        shown = !(idx == checkedIndex && shown)
        checkedIndex = idx
        updateChips()
        notifyItemShow()
    }

    private fun updateChips() {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == checkedIndex && shown) Color.parseColor("#00AEFF") else Color.parseColor("#242729"))
        }
    }

    /** Tells the segments of the chosen chip (all for the overview) and whether they show. */
    fun notifyItemShow() {
        val chosen = if (checkedIndex == 0) segments else listOf(segments[checkedIndex - 1])
        callback?.invoke(chosen, shown)
    }
}
