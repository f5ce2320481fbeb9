package com.eltatra.business.repo.model.entity.track

import com.amap.api.maps.model.LatLng
import com.eltatra.business.map.model.OperationPoint
import com.hello.rover.R

/** One day (segment) of a route: its points, and the line between them once known. */
class RoverTrackSegmentItem {
    var segmentDesc: String? = null
    var polyline: String? = null
    var polylineUrl: String? = null
    var polyLineColor: String? = null
    var trackPointRelationList: List<TrackPointRelation>? = null
    var roverPosList: ArrayList<LatLng>? = null

    /** The texture the segment's line is drawn with. */
    val polyLineIconRes: Int
        get() = R.drawable.rover_track_texture

    class TrackPointRelation {
        var operationPoint: OperationPoint? = null
    }
}
