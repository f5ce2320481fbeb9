package com.eltatra.business.map.model;

import com.eltatra.business.search.model.DingObjectInfo;

import java.util.List;

/**
 * A point of interest with its detail.
 */
public class OperationPoint {
    public String guid, originGuid, name, title, subTitle, mainPic, iconPic, cornerPic, recommendReason, operationDesc, address;
    public Double lat, lon;
    public Integer cornerPicType;
    public DingObjectInfo dingObjectInfo;
    /** The collect state came from the list item, not from the detail request. */
    public boolean dingDataFromOuter;
    public List<ObjectExtItem> objectExtList;
    public List<MediaInfoItem> mediaInfoList;
    public List<OperationPointQaItem> operationPointQaList;
    public List<LabelItem> labelList;

    public void setGuid(String guid) { this.guid = guid; }
    public void setName(String name) { this.name = name; }
    public void setLat(Double lat) { this.lat = lat; }
    public void setLon(Double lon) { this.lon = lon; }
    public void setDingObjectInfo(DingObjectInfo dingObjectInfo) { this.dingObjectInfo = dingObjectInfo; }
    public void setDingDataFromOuter(boolean dingDataFromOuter) { this.dingDataFromOuter = dingDataFromOuter; }

    /** The first extension that names a comment channel (icon and score), or null. */
    public ObjectExtItem takeCommentChannelInfo() {
        if (objectExtList == null) return null;
        for (ObjectExtItem item : objectExtList) {
            if (item.getExtChannelIcon() != null && !item.getExtChannelIcon().isEmpty()) return item;
        }
        return null;
    }
}
