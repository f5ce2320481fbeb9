/*
 * Builds the basic marker template. It sets the title and either a remote icon or a placeholder,
 * then passes a bitmap snapshot of the marker container to the callback. With an icon URL, the
 * snapshot happens in MarkerImageTarget after Glide delivers the image or fails. Without one, it
 * happens synchronously in bindMarkerContent.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.magiccube.utils.StringUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem


open class RoverMarkerView0
    : AbstractRoverMarkerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        bindMarkerContent(context, pt, callback)
    }

    private fun bindMarkerContent(context: Context, item: RoverMapMarkerItem, function: MarkerBitmapCallback) {
        // Inflating with this marker as root attaches the template and returns this marker, which
        // also serves as the snapshot source.
        val view = LayoutInflater.from(context).inflate(
            R.layout.rover_map_marker_template0,
            this,
        )

        val markTitle = view.findViewById<TextView>(R.id.marker_title)

        markTitle.text = item.title ?: ""

        val searchResultPoiCoverEmpty = view.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val markerIcon = view.findViewById<ImageView>(R.id.marker_icon)
        if (StringUtils.isNotEmpty(item.iconUrl)) {
            ViewVisibilityUtils.hide(searchResultPoiCoverEmpty)
            ViewVisibilityUtils.show(markerIcon)

            // MarkerImageTarget sets the loaded icon, or null on failure, before taking the
            // snapshot and calling function.
            Glide
                .with(context)
                .load(item.iconUrl)
                .asBitmap()
                .into(MarkerImageTarget(markerIcon, this, view, item, function))
        } else {
            ViewVisibilityUtils.hide(markerIcon)
            ViewVisibilityUtils.show(searchResultPoiCoverEmpty)

            // No icon URL: the snapshot is taken immediately, so the callback runs before
            // bindMarkerContent returns.
            function(getBitmapFromView(view, R.id.marker_container_root, item.styleJson), item)
        }
    }

}
