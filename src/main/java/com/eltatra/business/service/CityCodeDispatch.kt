/*
 * Delivers a city-code response to its callback: true with the response data on success, otherwise
 * false with null, so receivers can branch on the flag alone.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.CityCodeData

internal class CityCodeDispatch(
    private val res: HiResponse<CityCodeData>,
    private val callback: (Boolean, CityCodeData?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
