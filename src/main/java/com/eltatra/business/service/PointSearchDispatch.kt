/*
 * Reports a point-search response to its callback as true with the search result on success, and
 * as false with null otherwise.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.RoverPointSearchResult

internal class PointSearchDispatch(
    private val res: HiResponse<RoverPointSearchResult>,
    private val callback: (Boolean, RoverPointSearchResult?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
