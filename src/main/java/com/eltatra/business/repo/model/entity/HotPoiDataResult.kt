/*
 * Wraps a list of operation points; the list may be null.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.OperationPoint

class HotPoiDataResult {
    var operationPointList: List<OperationPoint>? = null
}
