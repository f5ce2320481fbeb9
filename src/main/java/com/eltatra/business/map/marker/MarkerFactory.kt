/*
 * Builds marker items from map points, skipping points without a position. Each marker takes its
 * texts and pictures from the point's operation point where present, else from the point itself.
 * It keeps the point in attach.
 */
package com.eltatra.business.map.marker

import com.amap.api.maps.AMap
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.PointItem

/** The city map's point markers: one per point with a position, in the city-map style (100/101). */
object MarkerFactory {
    fun createMarkers(aMap: AMap?, list: List<PointItem>): ArrayList<RoverMapMarkerItem> {
        val markers = ArrayList<RoverMapMarkerItem>()
        // Indexes count only the points that have a position: with points [A without lat, B, C], B
        // gets index 0 and C gets index 1.
        list.filter { it.lat != null && it.lon != null }.forEachIndexed { idx, point ->
            val op = point.operationPoint
            markers.add(RoverMapMarkerItem().apply {
                uuid = point.roverUUID()
                // Each field falls back on its own: if op exists but its title is null,
                // point.title is used.
                title = op?.title ?: point.title
                subTitle = op?.subTitle ?: point.subTitle
                iconUrl = op?.iconPic ?: point.iconPic
                mainPicUrl = op?.mainPic ?: point.mainPic
                lat = point.lat
                lon = point.lon
                index = idx
                channel = "city_map"
                attach = point
                updateMarkerStyleType(100, 101)
                // Unselected points keep the default mode 0, so their current code is 100.
                if (point.isSelected) updateMarkerMode(1)
            })
        }
        return markers
    }
}
