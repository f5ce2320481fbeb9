/*
 * Deferred action for a rover search response: it passes true and res.data to the callback when
 * the response succeeded, and false and null when it did not.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.RoverSearchResult

/**function: 回调*/
internal class SearchResultCallback(
    private val res: HiResponse<RoverSearchResult>,
    private val callback: (Boolean, data: RoverSearchResult?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
