/*
 * Gives the device location from the system property rover.location, else from DEFAULT_LOCATION.
 * The value is parsed afresh on every call, so a changed property takes effect at once, and the
 * three getters each parse it separately.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.model.LatLng;

/**
 * 设备当前位置（stand-in：不做真实定位）。位置来自一个设置：系统属性 rover.location，
 * 格式 "纬度,经度,城市编码,城市名"（城市名为空或缺省时无城市），未设置时为北京天安门。每次调用时读取，改设置即改位置。
 */
public class LocationManager {
    public static final String PROPERTY = "rover.location";
    public static final String DEFAULT_LOCATION = "39.908722,116.397499,110100,北京市";
    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public LocationInfo getCurrentLocation() {
        // Each part is trimmed: "1.5, 2.5, 100000" gives latitude 1.5, longitude 2.5, code 100000
        // and a null city, as does a blank fourth part. Fewer than three parts or a non-numeric
        // coordinate throws.
        String[] parts = System.getProperty(PROPERTY, DEFAULT_LOCATION).split(",");
        return new LocationInfo(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts[2].trim(), parts.length > 3 && !parts[3].trim().isEmpty() ? parts[3].trim() : null);
    }

    public LatLng getCurrentLatLng() {
        LocationInfo location = getCurrentLocation();
        return new LatLng(location.latitude, location.longitude);
    }

    public String getCityCode() {
        return getCurrentLocation().adCode;
    }

    public String getCityName() {
        return getCurrentLocation().city;
    }
}
