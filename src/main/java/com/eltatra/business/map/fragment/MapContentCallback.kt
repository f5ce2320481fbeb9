/*
 * Handles the map-content reply for the detail page: on success it stores the content and merges
 * it into the detail's points, then chains two more loads, marker styles and then tracks, and
 * finally draws the roads and fills the gallery. The track load starts only inside the style
 * callback, so the style map is already set when tracks are merged. A failed content reply does
 * nothing.
 */
package com.eltatra.business.map.fragment

import com.hello.rover.R
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.widget.RoverLinearRecyclerView
import com.eltatra.business.repo.model.entity.MapContentResultData

internal class MapContentCallback(private val fragment: RoverMapDetailFragment) :
    Function2<Boolean, MapContentResultData?, Unit> {
    override fun invoke(isSuccess: Boolean, data: MapContentResultData?) {
        if (isSuccess) {
            fragment.mapContentList = data?.data
            fragment.mergeMapPointListData(fragment.detail?.pointList, data?.data)
            val appendList = ArrayList<PointItem>()
            if (fragment.detail != null) {
                // Only map type 1 gets a header item, with viewType 1, built from the detail
                // itself rather than from a point.
                if (fragment.detail!!.mapType == 1) {
                    val item = PointItem()
                    item.viewType = 1
                    item.iconPic = fragment.detail?.coverUrl
                    item.title = fragment.detail?.name
                    item.subTitle = fragment.detail?.description
                    item.guid = fragment.detail?.mapId
                    item.dingState = fragment.detail?.dingObjectInfo
                    item.relId = item.guid
                    item.mapType = fragment.detail?.mapType
                    // Coordinates come from the first point; an empty or null point list leaves
                    // them unset.
                    fragment.detail?.pointList?.firstOrNull()?.let {
                        item.lat = it.lat
                        item.lon = it.lon
                    }
                    appendList.add(item)
                }
            }
            fragment.dataService.loadMarkerStyleMap(fragment.mapID) { _, map ->
                fragment.markerStyleMap = map
                fragment.dataService.loadTrackList(fragment.mapID) { isTrackSuccess, _, result ->
                    if (isTrackSuccess) {
                        fragment.mergeMapTrackListData(result?.data, fragment.mapContentList)
                        result?.data?.let { fragment.appendPointItemByTrackList(appendList, it) }
                        fragment.currentTrackList = result?.data
                    }
                    // 绘制道路
                    fragment.initPolylinesByDefault()
                    // Runs even if the track load failed; appendList goes in at index 0 in its own
                    // order, so the header item sits ahead of the existing points.
                    fragment.detail?.pointList?.addAll(0, appendList)
                    fragment.initGalleryView(
                        fragment.channel,
                        fragment.view
                            ?.findViewById<RoverLinearRecyclerView>(R.id.rover_map_gallery_recycler),
                        fragment.detail?.pointList,
                    )
                }
            }

        }
    }
}
