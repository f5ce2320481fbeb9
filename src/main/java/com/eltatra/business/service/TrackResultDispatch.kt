/*
 * Delivers a track result together with a second flag taken from a shared boolean reference,
 * alongside the success flag and the data.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.track.RoverTrackResult
import kotlin.jvm.internal.Ref

internal class TrackResultDispatch(
    private val res: HiResponse<RoverTrackResult>,
    private val callback: (Boolean, Boolean, RoverTrackResult?) -> Unit,
    private val my: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // The reference's element is read at invoke time, so changes made to it after
            // construction are the ones reported.
            callback(true, my.element, res.data)
        } else {
            callback(false, my.element, null)
        }
    }
}
