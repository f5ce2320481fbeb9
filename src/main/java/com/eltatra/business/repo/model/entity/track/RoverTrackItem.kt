/*
 * Holds one track as the track list returns it: identity fields, name and picture, overall length
 * and times, collect state, and the ordered day segments that the track screens show.
 */
package com.eltatra.business.repo.model.entity.track

import com.eltatra.business.search.model.DingObjectInfo

/** A route (track) of a map, in segments. */
class RoverTrackItem {
    var guid: String? = null
    var relId: String? = null
    var originGuid: String? = null
    var name: String? = null
    var mainPic: String? = null
    var recommendReason: String? = null
    var overallLength: Long? = null
    var totalTime: Long? = null
    var tourTime: Long? = null
    var dingObjectInfo: DingObjectInfo? = null
    var trackSegmentList: List<RoverTrackSegmentItem>? = null
}
