/*
 * Wraps a map's entries as PointItem objects, whose viewType tells a point, a user map or a track
 * apart.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.PointItem

class MapContentResultData {
    var data: ArrayList<PointItem>? = null
}
