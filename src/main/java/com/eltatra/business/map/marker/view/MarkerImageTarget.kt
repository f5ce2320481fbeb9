package com.eltatra.business.map.marker.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.rover.R
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

typealias MarkerBitmapCallback = (Bitmap, RoverMapMarkerItem) -> Unit

/**
 * Puts the loaded icon into the marker and then passes a snapshot of the marker container to the
 * callback; a failed icon gives the snapshot without it.
 */
class MarkerImageTarget(
    private val imageView: ImageView,
    private val markerView: AbstractRoverMarkerView,
    private val infoWindowView: View,
    private val item: RoverMapMarkerItem,
    private val function: MarkerBitmapCallback
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
        applyBitmap(resource, transition)
    }

    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) = applyBitmap(null, null)

    fun applyBitmap(bitmap: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
        // The icon is set before the snapshot so that it appears in the bitmap.
        imageView.setImageBitmap(bitmap)
        val snapshot = markerView.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
        function(snapshot, item)
    }

}
