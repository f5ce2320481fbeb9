package com.eltatra.business.search.model

import com.eltatra.business.map.model.OperationPoint

/** One search hit: a topic map (objectType 6) or a point (objectType 1). */
class PoiKeywordsData {
    var objectId: String? = null
    var objectType: Int? = null
    var topic: TopicData? = null
    var operationPoint: OperationPoint? = null
}
