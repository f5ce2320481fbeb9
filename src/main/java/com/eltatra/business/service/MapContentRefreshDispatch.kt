/*
 * Applies the same success-or-null mapping as MapContentDispatch, kept as a separate runnable
 * type, and the response data passes through unchanged.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapContentResultData

internal class MapContentRefreshDispatch(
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
