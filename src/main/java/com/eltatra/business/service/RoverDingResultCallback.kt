/*
 * Deferred action for the ding response created in roverDingCoroutine; it reports true with the
 * RoverDingResult on success and false with null otherwise.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RoverDingResult

/**function: 回调*/
internal class RoverDingResultCallback(
    private val res: HiResponse<RoverDingResult>,
    private val callback: (Boolean, RoverDingResult?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
