/*
 * Applies one page of keyword POI search results to the map tab. An accepted page is stored on the
 * fragment as the current page number and result, converted and appended to the travel map scroll
 * view, and then the load-more state is adjusted. A failed or null result changes nothing except
 * finishing a pending load more.
 */
package com.eltatra.business.fragment

import com.hello.rover.R
import com.eltatra.business.search.model.PoiKeywordsResult
import com.eltatra.business.widget.RoverSmartRefreshLayout
import com.eltatra.business.widget.RoverTravelMapScrollView

internal class PoiSearchResultCallback(
    private val byLoadMore: Boolean,
    private val fragment: RoverTabMapFragment,
    private val num: Int,
    private val restoreMapViewLocation: Boolean
) : Function2<Boolean, PoiKeywordsResult?, Unit> {
    override fun invoke(success: Boolean, result: PoiKeywordsResult?) {
        // The early return below applies only to a first-page search, never to load more, so the
        // finishLoadMore step at the end is not skipped for paging.
        if (success && result != null) {
            val data = result.getData()
            // An empty first page clears the list and keeps the previous page number and result;
            // the map still moves to the city when asked.
            if (data != null && data.isEmpty() && !byLoadMore) {
                if (restoreMapViewLocation) fragment.restoreMapViewLocation()
                fragment.view
                    ?.findViewById<RoverTravelMapScrollView>(R.id.rover_travel_map_scrollview)
                    ?.clearSubViews()
                return
            }
            // Recorded only for pages that pass the empty check.
            fragment.currentPageNum = num
            fragment.currentResult = result
            if (restoreMapViewLocation) {
                fragment.restoreMapViewLocation()
            }
            // Page 1 replaces the existing views: num = 1 gives clear = true, while num = 3
            // appends below what is already shown.
            val clear = num == 1
            fragment.view?.findViewById<RoverTravelMapScrollView>(R.id.rover_travel_map_scrollview)
                ?.appendViewExt(clear, fragment.convertData(result.getData()), RecommendItemClickListener(fragment))
            fragment.adjustLoadMoreState()
        }
        // Runs whether or not the request succeeded, so a load-more request is always finished.
        if (byLoadMore) {
            fragment.view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_tab_find_refreshView)
                ?.finishLoadMore()
        }
    }
}
