// Stand-in for AMap's BitmapDescriptorFactory: wraps marker and line icons.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    static Context context;

    /** Called by MapView, as AMap takes its context from the map it creates. */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }
}
