/*
 * Tells whether the system location service is on, and hands a callback either the current
 * LocationInfo or null. requestLocation calls back synchronously before it returns, and gives a
 * location only when fine or coarse permission is granted and the service is enabled.
 */
package com.cytavel.mapbundle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * 定位辅助：系统定位服务开关，以及单次定位
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocation(LocationInfo location);
    }

    /**
     * 系统定位服务是否开启
     */
    public static boolean isLocationServiceEnabled(Context context) {
        // Fully qualified because LocationManager in this package is the app's own class, which
        // requestLocation uses.
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing service counts as disabled.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * 单次定位：有定位权限且定位服务开启时回调当前位置（LocationManager），否则回调 null
     */
    public static void requestLocation(Context context, LocationCallback callback) {
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        callback.onLocation(permitted && isLocationServiceEnabled(context)
                ? LocationManager.getInstance().getCurrentLocation() : null);
    }
}
