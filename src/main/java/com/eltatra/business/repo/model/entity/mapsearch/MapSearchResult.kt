package com.eltatra.business.repo.model.entity.mapsearch

import com.eltatra.business.repo.model.entity.UserMapItemData

/** What lies in the map's visible area: user maps and operation points. */
class MapSearchResult {
    var userMapList: List<UserMapItemData>? = null
    var operationPointSimpleList: List<OperationPointSimpleItem>? = null
}
