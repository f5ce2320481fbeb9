// Stand-in for AMap search's DriveStep: one leg of a planned route, as the points it runs through.
package com.amap.api.services.route;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;

    DriveStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** Metres along the points. */
    public float getDistance() {
        float sum = 0;
        for (int i = 0; i + 1 < polyline.size(); i++) {
            LatLonPoint a = polyline.get(i), b = polyline.get(i + 1);
            sum += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude()));
        }
        return sum;
    }
}
