/*
 * Reports a map-content response to its callback: on success it passes true with the data
 * unchanged, and otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapContentResultData

internal class MapContentDispatch(
    private val res: HiResponse<MapContentResultData>,
    private val callback: (Boolean, MapContentResultData?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
