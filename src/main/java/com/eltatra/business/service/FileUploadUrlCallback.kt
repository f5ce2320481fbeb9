/*
 * Deferred action over a file upload response: on success it hands the callback the url from the
 * response data, and on failure it hands it null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.FileUploadResult

/**function: 回调*/
internal class FileUploadUrlCallback(
    private val res: HiResponse<FileUploadResult>,
    private val callback: (String?) -> Unit
): () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback.invoke(res.data.url)
        } else {
            callback.invoke(null)
        }
    }
}
