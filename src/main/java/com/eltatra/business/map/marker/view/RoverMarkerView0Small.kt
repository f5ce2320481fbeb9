/*
 * Builds a search-result map marker as a bitmap: addContentView inflates a template into this
 * view, fills it from a RoverMapMarkerItem and passes the rendered bitmap to the caller's
 * callback. With an icon URL, Glide loads the icon asynchronously and SmallMarkerIconTarget
 * renders and delivers the bitmap once loading ends, whether it succeeds or fails. Without one, a
 * placeholder group is shown and the callback runs before addContentView returns. The title text
 * is filled in but always hidden, so it never appears in the bitmap.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.rover.R
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.magiccube.utils.StringUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * 搜索结果地图marker
 *
 */

open class RoverMarkerView0Small: AbstractRoverMarkerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Delegates to buildContentView, so the callback runs either during this call or later from
     * the Glide target.
     */
    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        buildContentView(context, pt, callback)
    }

    private fun buildContentView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        // Inflating with this as the root attaches the template to this view and returns this
        // view, so the lookups below search the whole marker.
        val view = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template0, this)
        val titleView = view.findViewById<TextView>(R.id.marker_title)
        titleView.text = item.title ?: ""
        ViewVisibilityUtils.hide(titleView)

        val iconEmptyView = view.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)

        val iconView = view.findViewById<ImageView>(R.id.marker_icon)
        // Only one of iconView and iconEmptyView is made visible before rendering.
        if (StringUtils.isNotEmpty(item.iconUrl)) {
            ViewVisibilityUtils.hide(iconEmptyView)
            ViewVisibilityUtils.show(iconView)
            Glide.with(context)
                .load(item.iconUrl)
                .asBitmap()
                .into(SmallMarkerIconTarget(iconView, this, view, item, callback))
        } else {
            ViewVisibilityUtils.hide(iconView)
            ViewVisibilityUtils.show(iconEmptyView)
            // There is no image to wait for, so the marker is rendered and delivered at once.
            callback(getBitmapFromView(view, R.id.marker_container_root, item.styleJson), item)
        }
    }

    /**
     * Holds what is needed to render after the asynchronous load, and calls getBitmapFromView on
     * the owning view only after the icon is set, so the icon is part of the render.
     */
    class SmallMarkerIconTarget internal constructor(private val imageView: ImageView,
                                              private val small: RoverMarkerView0Small,
                                              private val infoWindowView: View,
                                              private val item: RoverMapMarkerItem,
                                              private val callback: (Bitmap, RoverMapMarkerItem) -> Unit): SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            imageView.setImageBitmap(resource)
            val infoWindowViewBitmap = small.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson)
            callback(infoWindowViewBitmap, item)
        }

        // A failed icon still gives the marker, without its icon.
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) = onResourceReady(null, null)
    }

}
