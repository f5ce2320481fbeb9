/*
 * Unwraps a hot-POI response for its callback, passing true with the operation-point list on
 * success, or false with null otherwise.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.repo.model.entity.HotPoiDataResult

internal class HotPoiDispatch(
    private val res: HiResponse<HotPoiDataResult>,
    private val callback: (Boolean, List<OperationPoint>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // Only the operation-point list reaches the callback, and the rest of the result is
            // dropped.
            callback(true, res.data.operationPointList)
        } else {
            callback(false, null)
        }
    }
}
