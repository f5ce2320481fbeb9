/*
 * Wraps the track list response: the map's tracks, or null.
 */
package com.eltatra.business.repo.model.entity.track

class RoverTrackResult {
    var data: List<RoverTrackItem>? = null
}
