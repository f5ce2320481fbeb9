/*
 * Delivers a single operation-point response: true with the point when the response succeeded,
 * otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.OperationPoint

internal class OperationPointDispatch(
    private val res: HiResponse<OperationPoint>,
    private val callback: (Boolean, OperationPoint?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
