/*
 * Deferred action over a POI search response: on success the callback gets true and the
 * PoiKeywordsResult, and otherwise it gets false and null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.search.model.PoiKeywordsResult

/**function: 回调*/
internal class PoiSearchResultCallback(
    private val res: HiResponse<PoiKeywordsResult>,
    private val callback: (Boolean, data: PoiKeywordsResult?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
