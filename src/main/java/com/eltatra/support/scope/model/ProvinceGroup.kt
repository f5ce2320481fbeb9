package com.eltatra.support.scope.model

/** A group of provinces (e.g. by initial). */
class ProvinceGroup {
    var name: String? = null
    var data: List<ProvinceItem>? = null
}
