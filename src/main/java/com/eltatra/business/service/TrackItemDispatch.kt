/*
 * Turns a track-item response into one callback call: true with the item on success, and otherwise
 * false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.track.RoverTrackItem

internal class TrackItemDispatch(
    private val res: HiResponse<RoverTrackItem>,
    private val callback: (Boolean, RoverTrackItem?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
