/*
 * Immutable result of one location lookup: coordinates, a city code and a city name, which
 * LocationManager leaves null when none is set.
 */
package com.cytavel.mapbundle;

/**
 * 一次定位结果：经纬度、城市编码（adCode）与城市名
 */
public class LocationInfo {
    public final double latitude;
    public final double longitude;
    public final String adCode;
    public final String city;

    public LocationInfo(double latitude, double longitude, String adCode, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.adCode = adCode;
        this.city = city;
    }
}
