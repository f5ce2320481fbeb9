/*
 * Holds a response and a Boolean callback, and when invoked tells the callback whether the
 * response succeeded, without passing any response data.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse

internal class BoolResultCallbackTwo(
    private val res: HiResponse<Any>,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
    }
}
