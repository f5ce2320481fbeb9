/*
 * Applies the same mapping as MapDetailDispatch as its own runnable type: true with the response
 * data on success, otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.MapDetailData

internal class MapDetailRefreshDispatch(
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
