/*
 * Turns each city item into one marker item, keyed by the city's guid, showing its name and flag
 * at its position, with the city object kept in attach.
 */
package com.eltatra.business.map.marker

import com.amap.api.maps.AMap
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.support.scope.model.ProvinceItem

/** City-level markers (name and flag of each city), drawn in template 0. */
object MarkerCreator {
    fun createMarkers(aMap: AMap?, list: List<ProvinceItem>): List<RoverMapMarkerItem> = list.map { city ->
        RoverMapMarkerItem().apply {
            uuid = city.guid
            title = city.name
            iconUrl = city.nationalFlagUrl
            lat = city.lat
            lon = city.lon
            attach = city
            // Normal mode uses code 0 and selected mode uses code 20, so selecting a city marker
            // switches it to template 0's selected look.
            updateMarkerStyleType(0, 20)
        }
    }
}
