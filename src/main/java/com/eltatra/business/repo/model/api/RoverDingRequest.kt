package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue

/** Collects the contents into the user's map (the wish-list when mapId is its guid). */
@ActionValue("rover.ding")
class RoverDingRequest {
    var userId: String? = null
    var mapId: String? = null
    var mapType: Int? = null
    var contents: MutableList<DingContentItem> = ArrayList()
}
