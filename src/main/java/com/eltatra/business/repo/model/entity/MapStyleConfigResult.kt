package com.eltatra.business.repo.model.entity

class MapStyleConfigResult {
    /** Marker style per point uuid. */
    var map: HashMap<String, MapStyleItem>? = null
}
