/*
 * Confirm action for the collect prompt: it opens the map detail screen for the result's map,
 * tagged as coming from "my".
 */
package com.eltatra.business.fragment

import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.repo.model.entity.RoverDingResult

internal class MyMapOpenAction(
    private val fragment: RoverTabMapFragment,
    private val data: RoverDingResult
) : Function0<Unit> {
    override fun invoke() {
        // A null mapId is passed on as an empty string.
        RoverMapDetailActivity.open(fragment.requireContext(), data.mapId ?: "", from = "my")
    }
}
