/*
 * Deferred action for a track list response that writes the fetched list into a shared Ref and
 * then reports the Ref's contents. On failure, the callback still gets whatever the Ref already
 * held.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.TrackItemData
import com.eltatra.business.repo.model.entity.TrackResultData
import kotlin.jvm.internal.Ref

/**function: 回调*/
internal class TrackListCallback(
    private val res: HiResponse<TrackResultData>,
    private val callback: (List<TrackItemData>?) -> Unit,
    private val list: Ref.ObjectRef<List<TrackItemData>?>
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // A success whose inner data is null leaves the previous list in place.
            res.data.data?.run {
                list.element = this
            }
            callback.invoke(list.element)
        } else {
            callback.invoke(list.element)
        }
    }
}
