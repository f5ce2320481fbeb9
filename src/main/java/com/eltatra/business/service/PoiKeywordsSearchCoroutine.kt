/*
 * Suspends until the POI keyword search returns, then gives the response to the service along with
 * a callback wrapper.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.await
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.search.model.PoiKeywordsResult

/**function: 异步请求poi列表*/
internal suspend fun poiKeywordsSearchCoroutine(
    service: RoverService,
    request: PoiKeyWordsSearchRequest,
    callback: (Boolean, data: PoiKeywordsResult?) -> Unit
) {
    // Scopes the search to the stored user's xinYuanData guid; this is null when no user is
    // stored.
    request.mapId = service.getUserInfo()?.xinYuanData?.guid

    val res = service.api().searchKeyWords(request).await()

    service.handle(res, PoiKeywordsSearchCallback(res, callback))
}
