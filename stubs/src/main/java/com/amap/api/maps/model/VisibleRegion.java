// Stand-in for AMap's VisibleRegion: the coordinates at the top-left and bottom-right corners of the map view.
package com.amap.api.maps.model;

public class VisibleRegion {
    public final LatLng farLeft;
    public final LatLng nearRight;

    public VisibleRegion(LatLng farLeft, LatLng nearRight) {
        this.farLeft = farLeft;
        this.nearRight = nearRight;
    }
}
