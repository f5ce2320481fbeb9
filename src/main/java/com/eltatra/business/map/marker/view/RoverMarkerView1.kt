/*
 * Builds a configurable map-point marker bitmap: the template is inflated into this view, styled
 * from item.styleJson, optionally given hint rows, then rendered and passed through
 * MarkerBitmapGenerator before it reaches the callback. Styling runs in order: dp offsets,
 * background color, title text and color, then hints, because hint placement reads the converted Y
 * offset. The icon path runs only when showHeaderIcon returns true and iconUrl is non-empty; in
 * that case Glide loads the icon and MarkerIconTarget renders once loading ends. Otherwise
 * rendering and the callback both happen before addContentView returns.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.getDp2px
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.generator.MarkerBitmapGenerator
import com.eltatra.business.map.marker.model.RoverMapMarkerItem

/**
 * 地图点位marker，样式由styleJson配置，可带提示列表
 *
 */

open class RoverMarkerView1: AbstractRoverMarkerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        buildContentView(context, pt, callback)
    }

    private fun buildContentView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template1, this)
        val titleView = view.findViewById<TextView>(R.id.marker_title)
        titleView.text = item.title ?: ""
        val iconView = view.findViewById<ImageView>(R.id.marker_icon)

        // 后台样式
        var bgColor = "#FFFFFF"
        // Runs only when styleJson is non-null, and writes offsetXDp and offsetYDp onto the item's
        // own style object, so later readers see the converted values.
        item.styleJson?.apply {
            // Converts only while no dp value is set, so building the same item again keeps the
            // first conversion.
            if (this.offsetX != null && this.offsetXDp == null) {
                this.offsetXDp = this.offsetX!!.getDp2px()
            }
            if (this.offsetY != null && this.offsetYDp == null) {
                this.offsetYDp = this.offsetY!!.getDp2px()
            }
            // Color priority is the white default, then a non-empty cardFillColor, then the fixed
            // highlight for a selected topic item, which wins because it is checked last.
            if (StringUtils.isNotEmpty(this.cardFillColor)) {
                bgColor = this.cardFillColor!!
            }
            if (item.isSelectMode && item.channel == "topic") {
                bgColor = "#4BE1FF"
            }
            if (StringUtils.isNotEmpty(this.title)) {
                titleView.text = this.title
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            if (StringUtils.isNotEmpty(this.textColor)) {
                titleView.setTextColor(Color.parseColor(this.textColor))
            }
            if (!this.objectExtList.isNullOrEmpty()) {
                // 提示列表在marker上方时留底部间距，在下方时留顶部间距
                var isTopHint = true
                // A positive Y offset puts the hints below the marker, and zero, negative or no
                // offset puts them above.
                val container: LinearLayout = if ((this.offsetYDp ?: 0) > 0) {
                    // For example, offsetY 10 gives offsetYDp = 10.getDp2px(), which is positive,
                    // so the rows go into the bottom container, while an offsetY of 0 or null
                    // keeps them in the top container.
                    isTopHint = false
                    view.findViewById(R.id.marker_container_hint_bottom)
                } else {
                    view.findViewById(R.id.marker_container_hint_top)
                }
                this.objectExtList?.forEach {
                    // With attachToRoot false, the inflater builds LinearLayout.LayoutParams from
                    // container without adding the row, so the cast below holds and addView adds
                    // the row only once.
                    val itemView = LayoutInflater.from(context).inflate(R.layout.rover_marker_hint_item, container, false)
                    val itemViewParams = itemView.layoutParams as LinearLayout.LayoutParams
                    if (isTopHint) {
                        itemViewParams.bottomMargin = DimensionUtils.dp2px(2)
                    } else {
                        itemViewParams.topMargin = DimensionUtils.dp2px(2)
                    }
                    val itemTextView = itemView.findViewById<TextView>(R.id.marker_hint_text)
                    itemTextView.text = it.parseExtendText()
                    container.addView(itemView)
                }
                // The container is made visible only here, after at least one row has been added.
                ViewVisibilityUtils.show(container)
            }
        }

        val rootLayout = view.findViewById<View>(R.id.marker_container_root)
        // Draws a rounded rectangle with a 12dp radius on marker_container_root, replacing the
        // template's background.
        if (StringUtils.isNotEmpty(bgColor)) {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.cornerRadius = DimensionUtils.dp2px(12).toFloat()
            shape.setColor(Color.parseColor(bgColor))
            rootLayout.background = shape
        }

        if (showHeaderIcon() && StringUtils.isNotEmpty(item.iconUrl)) {
            ViewVisibilityUtils.show(iconView)
            Glide.with(context)
                .load(item.iconUrl)
                .asBitmap()
                .into(MarkerIconTarget(iconView, context, this, view, item, callback))
        } else {
            ViewVisibilityUtils.hide(iconView)
            // This path and MarkerIconTarget pass the same arguments to
            // MarkerBitmapGenerator.generate, so a marker differs only by its icon, whichever path
            // builds it.
            callback(
                MarkerBitmapGenerator.generate(context,
                    getBitmapFromView(view, R.id.marker_container_root, item.styleJson),
                    getMarkerGenType(),
                    item.index,
                    0.0f,
                    item.styleJson,
                    item),
                item)
        }
    }

    /**
     * Returns false here, so this class never loads an icon, and an override that returns true
     * enables the Glide path.
     */
    open fun showHeaderIcon(): Boolean {
        return false
    }

    /**
     * Sets the loaded icon, or null after a failure, before rendering, so the render includes it,
     * and then wraps that render exactly as the synchronous path does.
     */
    class MarkerIconTarget internal constructor(private val imageView: ImageView,
                                              private val context: Context,
                                              private val markerView: RoverMarkerView1,
                                              private val infoWindowView: View,
                                              private val item: RoverMapMarkerItem,
                                              private val callback: (Bitmap, RoverMapMarkerItem) -> Unit): SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            imageView.setImageBitmap(resource)
            val infoWindowViewBitmap = MarkerBitmapGenerator.generate(context,
                markerView.getBitmapFromView(infoWindowView, R.id.marker_container_root, item.styleJson),
                markerView.getMarkerGenType(),
                item.index,
                0.0f,
                item.styleJson,
                item)
            callback(infoWindowViewBitmap, item)
        }

        // A failed icon still gives the marker, without its icon.
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) = onResourceReady(null, null)
    }
}
