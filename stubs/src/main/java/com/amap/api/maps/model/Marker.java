// Stand-in for AMap's Marker: a marker placed on the map, keeping a copy of its options. Markers are drawn
// (and hit by taps) by zIndex, then by the order they were added or brought to the top.
package com.amap.api.maps.model;

public class Marker implements Comparable<Marker> {
    private static long counter;
    private final MarkerOptions options;
    private long order = ++counter;

    public Marker(MarkerOptions o) {
        options = new MarkerOptions().position(o.getPosition()).title(o.getTitle()).icon(o.getIcon())
                .zIndex(o.getZIndex()).rotateAngle(o.getRotateAngle()).anchor(o.getAnchorU(), o.getAnchorV());
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setToTop() {
        order = ++counter;
    }

    @Override
    public int compareTo(Marker o) {
        int z = Float.compare(options.getZIndex(), o.options.getZIndex());
        return z != 0 ? z : Long.compare(order, o.order);
    }
}
