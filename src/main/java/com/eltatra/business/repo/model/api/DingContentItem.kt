/*
 * One object to collect in a RoverDingRequest: id, name, type (0 unless set) and optional points.
 */
package com.eltatra.business.repo.model.api

class DingContentItem {
    var objectId: String? = null
    var name: String? = null
    var objectType: Int = 0
    var points: ArrayList<DingPoint>? = null
}
