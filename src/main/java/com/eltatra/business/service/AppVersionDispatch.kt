/*
 * Turns a finished app-version response into one callback call: on success it passes true with the
 * response data, and otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.AppVersionResult

internal class AppVersionDispatch(
    private val res: HiResponse<AppVersionResult>,
    private val callback: (Boolean, AppVersionResult?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
