/*
 * A flat set of nullable fields, of which the card's kind decides which ones are filled. The
 * counters default to 0. A point card can carry its full OperationPoint, and any card can carry
 * its collect state and labels.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.LabelItem
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.search.model.DingObjectInfo
import com.eltatra.business.search.model.TopicData

/** One card of a map list: a topic map, a point, or a recruitment banner (objectType 8). */
class UserMapItemData {
    var guid: String? = null
    var mapId: String? = null
    var title: String? = null
    var name: String? = null
    var mapDesc: String? = null
    var showAddress: String? = null
    var coverUrl: String? = null
    var mainPic: String? = null
    var initialViewNum: Int = 0
    var initialCollectionNum: Int = 0
    var viewNum: Int = 0
    var objectType: Int? = null
    var lat: Double? = null
    var lon: Double? = null
    /**
     * Untyped, so readers must check its runtime type before use.
     */
    var createUserInfo: Any? = null
    var dingObjectInfo: DingObjectInfo? = null
    var labelList: List<LabelItem>? = null
    var topic: TopicData? = null
    var detailList: List<Detail>? = null
    var operationPoint: OperationPoint? = null
}
