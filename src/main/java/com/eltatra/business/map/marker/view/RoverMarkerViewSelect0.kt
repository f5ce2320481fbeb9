/*
 * Builds a selection-style marker with a title and either a remote icon or a placeholder, then
 * hands the caller a bitmap of it. addContentView forwards to bindSelectContentView, which
 * inflates the template into this view. With an icon URL, Glide fetches the image and
 * MarkerImageTarget receives the callback. Otherwise the view is snapshotted and the callback runs
 * before the method returns.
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
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

open class RoverMarkerViewSelect0 : AbstractRoverMarkerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)



    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        bindSelectContentView(context, pt, callback)
    }

    private fun bindSelectContentView(
        context: Context,
        item: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        val root = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template_select0, this)
        val markerTitle = root.findViewById<TextView>(R.id.marker_title)
        // A null title shows as empty text.
        markerTitle.text = item.title ?: ""

        //empty view
        val markerIconEmptyView = root.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        //icon view
        val markerIcon = root.findViewById<ImageView>(R.id.marker_icon)

        // With an icon URL, the callback is handed to MarkerImageTarget and does not run here.
        if (StringUtils.isNotEmpty(item.iconUrl)) {
            // Placeholder and icon visibility are swapped before the load starts. Producing the
            // bitmap is left to MarkerImageTarget, which is given this view, root, the item and
            // the callback.
            markerIconEmptyView.hide()
            markerIcon.show()
            Glide.with(context)
                .load(item.iconUrl)
                .asBitmap()
                .into(MarkerImageTarget(markerIcon, this, root, item, callback))
        } else {
            markerIcon.hide()
            markerIconEmptyView.show()
            // There is no image to wait for, so marker_container_root is snapshotted at once with
            // the placeholder visible.
            callback(getBitmapFromView(root, R.id.marker_container_root, item.styleJson), item)
        }

    }
}
