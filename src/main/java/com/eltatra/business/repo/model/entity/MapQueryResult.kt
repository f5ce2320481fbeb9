/*
 * Wraps a list of map cards; the list may be null.
 */
package com.eltatra.business.repo.model.entity

class MapQueryResult {
    var data: List<UserMapItemData>? = null
}
