package com.eltatra.business.map.marker.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.a.c
import com.bumptech.glide.request.b.j
import com.hello.rover.R
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

private typealias MapMarkerClickListener = (Bitmap, RoverMapMarkerItem) -> Unit

/**
 * Puts the loaded icon into the marker and then passes a snapshot of the marker container to the
 * callback.
 */
class MarkerImageTarget(
    private val imageView: ImageView,
    private val markerView: RoverMarkerView0,
    private val infoWindowView: View,
    private val item: RoverMapMarkerItem,
    private val function: MapMarkerClickListener
) : j() {

    override fun onResourceReady(resource: Any, transition: c<in Bitmap>?) {
        // The cast throws ClassCastException if the resource is not a Bitmap.
        applyBitmap(resource as Bitmap, transition)
    }

    fun applyBitmap(bitmap: Bitmap, transition: c<in Bitmap>?) {
        // The icon is set before the snapshot so that it appears in the bitmap.
        imageView.setImageBitmap(bitmap)
        val bitMap = markerView.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
        function(bitMap, item)
    }

}
