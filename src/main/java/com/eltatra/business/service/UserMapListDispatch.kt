/*
 * Unwraps a user-map query response for its callback: on success it passes true with the item
 * list, otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.MapQueryResult
import com.eltatra.business.repo.model.entity.UserMapItemData

internal class UserMapListDispatch(
    private val res: HiResponse<MapQueryResult>,
    private val callback: (Boolean, List<UserMapItemData>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // The callback receives the inner item list of the query result, not the result object
            // itself.
            callback(true, res.data.data)
        } else {
            callback(false, null)
        }
    }
}
