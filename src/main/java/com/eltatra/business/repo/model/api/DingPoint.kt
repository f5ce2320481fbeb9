/*
 * A point inside a collected content item: id, name, address, an optional position and a type that
 * is 0 unless set.
 */
package com.eltatra.business.repo.model.api

class DingPoint {
    var objectId: String? = null
    var name: String? = null
    var address: String? = null
    var lat: Double? = null
    var lon: Double? = null
    var objectType: Int = 0
}
