package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.eltatra.business.model.RoverLatLon

/** What lies in the visible map area (leftTop..rightBottom), by labels or the user's collection. */
@ActionValue("rover.searchMap")
class RoverMapSearchRequest {
    var isQueryCollect: Boolean = false
    var labelIdList: ArrayList<String?>? = null
    var mapId: String = ""
    var scale: Int = 0
    var radius: Float = 0f
    var queryScaleConfig: Boolean = false
    var cityCode: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var leftTop: RoverLatLon? = null
    var rightBottom: RoverLatLon? = null
}
