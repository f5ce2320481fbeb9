package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.support.scope.model.ProvinceItem

/**
 * The recommendation panel under the map: a header ("发现" + city, and a search entry) above the
 * list. State 1 shows the list, state 2 folds it down to the header; tapping the header switches.
 */
class RoverMapSearchRecommendGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val findView = TextView(context)
    private val searchView = TextView(context)
    private var subScrollView: RoverTravelMapScrollView? = null
    private var clickCallback: ((Int) -> Unit)? = null
    private var switchCallback: ((Int) -> Unit)? = null
    private var searchCallback: (() -> Unit)? = null
    var showState = 1
    var statusBarHeight = 0

    fun initView() {
        orientation = VERTICAL
        val header = LinearLayout(context)
        val pad = DimensionUtils.dpToPx(12)
        header.setPadding(pad, pad, pad, pad)
        header.addView(findView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        searchView.text = "搜索"
        searchView.setOnClickListener { searchCallback?.invoke() }
        header.addView(searchView)
        header.setOnClickListener {
            switchShowState(if (showState == 1) 2 else 1)
            clickCallback?.invoke(showState)
        }
        addView(header, 0)
    }

    fun configClickCallback(callback: (Int) -> Unit) {
        clickCallback = callback
    }

    fun configSwitchCallback(callback: (Int) -> Unit) {
        switchCallback = callback
    }

    fun onSearchClickCallback(callback: () -> Unit) {
        searchCallback = callback
    }

    fun setSubScrollView(view: RoverTravelMapScrollView?) {
        subScrollView = view
    }

    /** Keeps the status bar height. */
    fun updateViewInfo(height: Int) {
        statusBarHeight = height
    }

    fun updateFindView(city: ProvinceItem) {
        findView.text = "发现${city.name ?: ""}"
        subScrollView?.scrollTo(0, 0)
    }

    /** Shows (1) or folds (2) the list, then reports the panel's top edge once laid out. */
    fun switchShowState(state: Int) {
        showState = state
        for (i in 1 until childCount) {
            getChildAt(i).visibility = if (state == 1) View.VISIBLE else View.GONE
        }
        post { switchCallback?.invoke(top) }
    }
}
