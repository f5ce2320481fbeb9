/*
 * Scrolls the given gallery list to index 1 when invoked; a null list is skipped and any exception
 * from the scroll is swallowed.
 */
package com.eltatra.business.map.fragment

import com.eltatra.business.map.widget.RoverLinearRecyclerView

internal class GalleryScrollRunnable(private val recyclerView: RoverLinearRecyclerView?) : () -> Unit {
    override fun invoke() {
        try {
            if (recyclerView != null) {
                recyclerView.scrollToIndex(1)
            }
        } catch (ignored: Exception) {
        }
    }

}
