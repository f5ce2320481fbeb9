/*
 * A data holder for one operation point in a map search result: its identity, display texts and
 * pictures, coordinates, collect state and media list, all nullable and unset by default.
 */
package com.eltatra.business.repo.model.entity.mapsearch

import com.eltatra.business.map.model.MediaInfoItem
import com.eltatra.business.search.model.DingObjectInfo

class OperationPointSimpleItem {
    var guid: String? = null
    var name: String? = null
    var title: String? = null
    var subTitle: String? = null
    var iconPic: String? = null
    var mainPic: String? = null
    var cornerPic: String? = null
    var cornerPicType: Int? = null
    var recommendReason: String? = null
    var lat: Double? = null
    var lon: Double? = null
    var showType: Int? = null
    var dingObjectInfo: DingObjectInfo? = null
    var mediaInfoList: List<MediaInfoItem>? = null
}
