/*
 * Deferred action for a xinYuan data response: the callback gets the data when xinyuan.isSuccess
 * is true, and null on failure.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RoverXinYuanData

/**function: 回调*/
internal class XinYuanDataCallback(
    private val xinyuan: HiResponse<RoverXinYuanData>,
    private val callback: (RoverXinYuanData?) -> Unit
): () -> Unit {
    override fun invoke() {
        if (xinyuan.isSuccess) {
            callback.invoke(xinyuan.data)
        } else {
            callback.invoke(null)
        }
    }
}
