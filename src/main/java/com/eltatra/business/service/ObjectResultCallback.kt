/*
 * Deferred action that reports a response as a success flag plus data: true with res.data, or
 * false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse

/**function: 回调*/
internal class ObjectResultCallback(
    private val res: HiResponse<Any>,
    private val callback: (Boolean, Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(true, res.data)
        } else {
            callback.invoke(false, null)
        }
    }
}
