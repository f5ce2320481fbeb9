package com.eltatra.business.map.marker

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import kotlin.math.abs

/**
 * Leaves out markers that would cover one already kept on screen (selected ones are kept first).
 */
object MarkerCollisionHelper {
    private var lastMap: AMap? = null
    private var lastKept: List<String?> = emptyList()

    fun filterCollision(aMap: AMap?, list: List<RoverMapMarkerItem>): List<RoverMapMarkerItem>? {
        val map = aMap ?: return list
        val projection = map.projection
        val gap = DimensionUtils.dp2px(32)
        val placed = ArrayList<android.graphics.Point>()
        val kept = list.sortedByDescending { it.isSelectMode }.filter { item ->
            if (item.lat == null || item.lon == null || item.currentStyleType == -1) return@filter true
            val p = projection.toScreenLocation(LatLng(item.lat!!, item.lon!!))
            (placed.none { abs(it.x - p.x) < gap && abs(it.y - p.y) < gap }).also { if (it) placed.add(p) }
        }
        lastMap = map
        lastKept = kept.map { it.uuid }
        return kept
    }

    /** Whether the markers kept at the current camera differ from the ones last drawn. */
    fun needCollision(list: List<RoverMapMarkerItem>): Boolean {
        val map = lastMap ?: return false
        val before = lastKept
        return filterCollision(map, list)?.map { it.uuid } != before
    }
}
