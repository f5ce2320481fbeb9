/*
 * Delivers a map-detail response: true with the data when the response succeeded, and false with
 * null in every other case.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.MapDetailData

internal class MapDetailDispatch(
    private val res: HiResponse<MapDetailData>,
    private val callback: (Boolean, MapDetailData?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
