/*
 * A map's detail: id, name, description, cover, a position with scale, type, collect state and its
 * entries.
 */
package com.eltatra.business.map.model

import com.eltatra.business.search.model.DingObjectInfo

class MapDetailData {
    var mapId: String? = null
    var name: String? = null
    var description: String? = null
    var coverUrl: String? = null
    var lat: Double? = null
    var lon: Double? = null
    var scaleNum: Float? = null
    var mapType: Int? = null
    var dingObjectInfo: DingObjectInfo? = null
    var pointList: ArrayList<PointItem>? = null
}
