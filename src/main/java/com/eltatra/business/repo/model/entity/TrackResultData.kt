/*
 * Wraps a list of track entries; the list may be null.
 */
package com.eltatra.business.repo.model.entity

class TrackResultData {
    var data: List<TrackItemData>? = null
}
