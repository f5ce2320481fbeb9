/*
 * Keeps its own horizontal offset by summing the dx of each onScrolled call. scrollToIndex scrolls
 * by the difference between a card's precomputed offset and that sum. The owner supplies the
 * items, resets the offset with setMyScrollX whenever the real position changes outside scrolling,
 * and receives size changes through the callback.
 */
package com.eltatra.business.map.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.eltatra.business.map.model.PointItem

/**
 * The card gallery: scrolls to a card by the offset precomputed in its layoutInfo. While such a
 * scroll runs, isTriggerByHand() is true until the owner clears it.
 */
class RoverLinearRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var items: ArrayList<PointItem> = ArrayList()
    /**
     * Sum of dx since the last setMyScrollX. If it drifts from the real offset, every
     * scrollToIndex lands off by the same amount.
     */
    private var myScrollX = 0
    private var triggerByHand = false
    private var sizeChangeCallback: ((Int, Int) -> Unit)? = null

    fun configSizeChangeCallback(callback: (Int, Int) -> Unit) {
        sizeChangeCallback = callback
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Invoked after super, with the new width and height.
        sizeChangeCallback?.invoke(w, h)
    }

    fun setItems(list: ArrayList<PointItem>) {
        items = list
    }

    fun setMyScrollX(x: Int) {
        myScrollX = x
    }

    override fun onScrolled(dx: Int, dy: Int) {
        // After scrolls of 120 and then -40, this holds 80.
        myScrollX += dx
        super.onScrolled(dx, dy)
    }

    fun scrollToIndex(index: Int) {
        // An out-of-range index or a card without layoutInfo returns here before the flag is set.
        val target = items.getOrNull(index)?.layoutInfo?.scrollX ?: return
        triggerByHand = true
        // With target 600 and myScrollX 200, this scrolls by 400, and onScrolled then brings
        // myScrollX to 600.
        scrollBy(target - myScrollX, 0)
    }

    fun isTriggerByHand(): Boolean = triggerByHand

    /**
     * Nothing in this class clears the flag, so it stays true until the owner passes false.
     */
    fun setTriggerByHand(value: Boolean) {
        triggerByHand = value
    }
}
