// Stand-in for AMap's Projection: converts between view pixels and coordinates with the Web Mercator
// projection (256-pixel world at zoom 0), the camera target sitting at the centre of the view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final double scale, centerX, centerY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        scale = scale(camera.zoom);
        centerX = x(camera.target.longitude, scale);
        centerY = y(camera.target.latitude, scale);
        this.width = width;
        this.height = height;
    }

    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double longitude, double scale) {
        return (longitude + 180) / 360 * scale;
    }

    static double y(double latitude, double scale) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    static LatLng latLng(double x, double y, double scale) {
        double n = Math.PI - 2 * Math.PI * y / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / scale * 360 - 180);
    }

    public LatLng fromScreenLocation(Point p) {
        return latLng(centerX + p.x - width / 2.0, centerY + p.y - height / 2.0, scale);
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(x(p.longitude, scale) - centerX + width / 2.0),
                (int) Math.round(y(p.latitude, scale) - centerY + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        // Only the two corners are filled in; AMap's VisibleRegion also gives nearLeft, farRight
        // and latLngBounds.
        return new VisibleRegion(fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(width, height)));
    }
}
