/*
 * Reacts to a top filter change. It sets or clears the fragment's selected filter, refreshes map
 * data, and reruns the recommendation search from page 1.
 */
package com.eltatra.business.fragment

import com.eltatra.business.model.MapFilterItem

internal class TopFilterListener(private val fragment: RoverTabMapFragment) : Function2<MapFilterItem, Boolean, Unit> {
    override fun invoke(item: MapFilterItem, isSel: Boolean) {
        if (isSel) {
            // Selecting the item with this guid is treated as no filter, the same as a deselect.
            fragment.currentSelFilterItem = if ("057764516096" == item.guid) null else item
        } else {
            fragment.currentSelFilterItem = null
        }
        fragment.refreshMapDataAfterChanged()
        fragment.currentPageNum = 1
        fragment.recommendSearch(fragment.currentPageNum, false, false)
    }
}
