/*
 * Converts a style-config response into a callback call: true with the style map on success,
 * otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapStyleConfigResult
import com.eltatra.business.repo.model.entity.MapStyleItem
import java.util.HashMap

internal class MapStyleConfigDispatch(
    private val res: HiResponse<MapStyleConfigResult>,
    private val callback: (Boolean, HashMap<String, MapStyleItem>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // The callback receives the string-keyed style map, not the whole config result.
            callback(true, res.data.map)
        } else {
            callback(false, null)
        }
    }
}
