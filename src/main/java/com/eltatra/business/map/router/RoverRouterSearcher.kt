package com.eltatra.business.map.router

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch

/** Plans a drive route through the points in order (synchronous: call it off the main thread). */
class RoverRouterSearcher(private val context: Context) {
    fun searchDriveRoute(points: ArrayList<LatLonPoint>): DriveRouteResult? {
        if (points.size < 2) return null
        val query = RouteSearch.DriveRouteQuery(RouteSearch.FromAndTo(points.first(), points.last()),
            RouteSearch.DRIVING_SINGLE_DEFAULT, points.subList(1, points.size - 1).toList(), null, "")
        return try {
            RouteSearch(context).calculateDriveRoute(query)
        } catch (e: Exception) {
            null
        }
    }
}
