package com.eltatra.business.map.model;

import com.eltatra.business.model.ItemLayoutInfo;
import com.eltatra.business.repo.model.entity.UserMapItemData;
import com.eltatra.business.repo.model.entity.track.RoverTrackItem;
import com.eltatra.business.search.model.DingObjectInfo;

/**
 * One entry of a map: a point (viewType 0), a user map (1) or a track (2).
 */
public class PointItem {
    public String guid, originGuid, relId, contentId, title, subTitle, name, iconPic, mainPic, mapId, cornerPic;
    public Double lat, lon;
    public int viewType;
    public Integer contentType, objectType, mapType, showType, cornerPicType;
    public boolean isSelected;
    public OperationPoint operationPoint;
    public DingObjectInfo dingState, dingObjectInfo;
    public RoverTrackItem trackItem;
    public ItemLayoutInfo layoutInfo;
    public UserMapItemData mapItemData;
    public Long overallLength, totalTime, tourTime;

    public void setGuid(String guid) { this.guid = guid; }
    public void setOriginGuid(String originGuid) { this.originGuid = originGuid; }
    public void setName(String name) { this.name = name; }
    public void setLat(Double lat) { this.lat = lat; }
    public void setLon(Double lon) { this.lon = lon; }
    public void setViewType(int viewType) { this.viewType = viewType; }
    public void setOperationPoint(OperationPoint operationPoint) { this.operationPoint = operationPoint; }

    /** The id that markers and gallery items are matched by: the relation id, else the guid. */
    public String roverUUID() {
        return relId != null && !relId.isEmpty() ? relId : guid;
    }

    /** Fills dingState from the first collect state this item carries, and returns it. */
    public DingObjectInfo takeRealDingState() {
        if (dingState == null) dingState = dingObjectInfo;
        if (dingState == null && operationPoint != null) dingState = operationPoint.dingObjectInfo;
        if (dingState == null && trackItem != null) dingState = trackItem.getDingObjectInfo();
        return dingState;
    }

    /** The object type sent when collecting: the given one, else 7 for a track, 1 for a point. */
    public Integer autoDetectDataType() {
        if (objectType != null) return objectType;
        if (trackItem != null) return 7;
        return operationPoint != null ? 1 : null;
    }
}
