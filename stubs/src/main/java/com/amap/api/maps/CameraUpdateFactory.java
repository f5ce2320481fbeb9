// Stand-in for AMap's CameraUpdateFactory: the camera changes the code asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Offers only zoomTo, newLatLng and newLatLngBoundsRect, while AMap's factory also has
 * newLatLngZoom, newLatLngBounds, zoomIn and zoomOut; updates here carry no tilt or bearing.
 */
public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(camera.target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(target, camera.zoom);
            }
        };
    }

    /** The largest zoom at which the bounds fit inside the view less the paddings, centred in that area. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
            final int paddingRight, final int paddingTop, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                double base = Projection.scale(0);
                double left = Projection.x(bounds.southwest.longitude, base);
                double right = Projection.x(bounds.northeast.longitude, base);
                double top = Projection.y(bounds.northeast.latitude, base);
                double bottom = Projection.y(bounds.southwest.latitude, base);
                double fitX = Math.max(1, width - paddingLeft - paddingRight) / Math.max(right - left, 1e-12);
                double fitY = Math.max(1, height - paddingTop - paddingBottom) / Math.max(bottom - top, 1e-12);
                float zoom = AMap.clampZoom((float) (Math.log(Math.min(fitX, fitY)) / Math.log(2)));
                double scale = Projection.scale(zoom), factor = scale / base;
                double centerX = (left + right) / 2 * factor - (paddingLeft - paddingRight) / 2.0;
                double centerY = (top + bottom) / 2 * factor - (paddingTop - paddingBottom) / 2.0;
                return new CameraPosition(Projection.latLng(centerX, centerY, scale), zoom);
            }
        };
    }
}
