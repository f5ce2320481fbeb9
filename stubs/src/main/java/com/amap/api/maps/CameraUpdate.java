// Stand-in for AMap's CameraUpdate: a change of the camera, applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera after this change, for a view of width x height pixels. */
    abstract CameraPosition apply(CameraPosition camera, int width, int height);
}
