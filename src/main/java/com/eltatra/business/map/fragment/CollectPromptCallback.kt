package com.eltatra.business.map.fragment

import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.repo.model.entity.RoverDingResult

/** The collect prompt's confirm: opens the user's own map the item went into. */
internal class CollectPromptCallback(private val fragment: RoverMapDetailFragment, private val mapId: String?) : () -> Unit {
    constructor(fragment: RoverMapDetailFragment, result: RoverDingResult) : this(fragment, result.mapId)

    override fun invoke() {
        RoverMapDetailActivity.open(fragment.requireContext(), mapId ?: "", from = "my")
    }
}
