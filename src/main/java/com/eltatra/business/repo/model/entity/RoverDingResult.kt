/*
 * The result of a collect request: the map id it returns.
 */
package com.eltatra.business.repo.model.entity

class RoverDingResult {
    var mapId: String? = null
}
