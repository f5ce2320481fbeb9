/*
 * Holds a marker's display data and position, two style codes and a mode. getCurrentStyleType
 * resolves the code for the current mode, and MarkerBitmapLoader picks the view from it. The
 * anchor has no setter, so every marker keeps the bottom-centre default.
 */
package com.eltatra.business.map.marker.model;

import com.eltatra.business.repo.model.entity.StyleJson;

/**
 * One marker on the map: where it is, what it shows, and its style codes for the normal and the
 * selected mode (see MarkerBitmapLoader).
 */
public class RoverMapMarkerItem {
    private String uuid, title, subTitle, iconUrl, mainPicUrl, channel;
    private Double lat, lon;
    private float zIndex;
    /**
     * Anchor fractions of the bitmap: U 0.5 is the horizontal middle and V 1 is the bottom edge,
     * so the bitmap's bottom centre sits on the position.
     */
    private float anchorU = 0.5f, anchorV = 1f;
    private int index;
    private StyleJson styleJson;
    private Object attach;
    /**
     * All three default to 0, so an item whose codes were never set draws as code 0 in normal
     * mode.
     */
    private int normalStyleType, selectStyleType, mode;

    public String getUuid() { return uuid; }
    public void setUuid(String v) { uuid = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String v) { subTitle = v; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String v) { iconUrl = v; }
    public String getMainPicUrl() { return mainPicUrl; }
    public void setMainPicUrl(String v) { mainPicUrl = v; }
    public String getChannel() { return channel; }
    public void setChannel(String v) { channel = v; }
    public Double getLat() { return lat; }
    public void setLat(Double v) { lat = v; }
    public Double getLon() { return lon; }
    public void setLon(Double v) { lon = v; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float v) { zIndex = v; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public int getIndex() { return index; }
    public void setIndex(int v) { index = v; }
    public StyleJson getStyleJson() { return styleJson; }
    public void setStyleJson(StyleJson v) { styleJson = v; }
    public Object getAttach() { return attach; }
    public void setAttach(Object v) { attach = v; }

    /**
     * Changes only the codes, not the mode, so the displayed code follows whichever mode the item
     * is already in.
     */
    public void updateMarkerStyleType(int normal, int select) {
        normalStyleType = normal;
        selectStyleType = select;
    }

    /**
     * Same code in both modes, so selecting the marker does not change its look.
     */
    public void updateMarkerStyleType(int type) {
        updateMarkerStyleType(type, type);
    }

    /** 0 normal, 1 selected. */
    public void updateMarkerMode(int mode) {
        // Only 1 counts as selected, because isSelectMode compares with 1; any other value behaves
        // as normal.
        this.mode = mode;
    }

    public boolean isSelectMode() {
        return mode == 1;
    }

    /**
     * With updateMarkerStyleType(100, 101) and mode 1, this returns 101. A result of -1 makes
     * MarkerCollisionHelper keep the marker without a collision check.
     */
    public int getCurrentStyleType() {
        return isSelectMode() ? selectStyleType : normalStyleType;
    }
}
