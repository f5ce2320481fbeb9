/*
 * Hands a coordinate with an optional label to whatever app on the device takes a geo: view
 * intent. When none can, it shows a short toast instead.
 */
package com.eltatra.support.scope.map

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.amap.api.maps.model.LatLng

/**
 * Hands a destination over to a navigation app on the device.
 */
object MapNavigator {
    fun navigate(activity: Activity, latLng: LatLng, name: String?) {
        val label = Uri.encode(name ?: "")
        // The coordinate appears twice, as the map centre and as the query point; for 31.2,121.5
        // named "A B" the URI reads geo:31.2,121.5?q=31.2,121.5(A%20B).
        val uri = Uri.parse("geo:${latLng.latitude},${latLng.longitude}?q=${latLng.latitude},${latLng.longitude}($label)")
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show()
        }
    }
}
