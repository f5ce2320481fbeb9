/*
 * Builds the selected recommendation map marker. It writes the title, an optional corner badge and
 * the subtitle into the layout and gives the icon container a rounded solid background. The
 * finished container is then drawn into a bitmap for the callback. Unlike the unselected marker,
 * the subtitle never resizes the container. Image loads run in sequence, badge first and then
 * icon, and the snapshot is taken only after the last image step, either here or inside
 * MarkerImageTarget.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.support.scope.image.ImageLoader

open class RoverCityMapRecommendSelectMarkerView
    : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        bindMarkerContent(context, pt, callback)
    }

    private fun bindMarkerContent(context: Context, item: RoverMapMarkerItem, function: MarkerBitmapCallback) {
        // With this marker as root, inflate attaches the layout and returns this marker, so every
        // findViewById below searches the whole marker.
        val view = LayoutInflater.from(context).inflate(
            R.layout.rover_map_marker_citymap_recommend_select_layout,
            this
        )

        /**
         * 文案
         */
        val markTitle = view.findViewById<TextView>(R.id.marker_title)
        markTitle.text = item.title ?: ""

        /**
         * 角标
         */
        val markCornerImg = view.findViewById<ImageView>(R.id.marker_corner_img)
        if (StringUtils.isNotEmpty(item.styleJson?.cornerPic)) {
            val cornerPicType = item.styleJson!!.cornerPicType
            markCornerImg?.let { ViewVisibilityUtils.show(it) }
            // cornerPicType 2 makes the badge a 60x15dp strip and 1 makes it a 15x15dp square.
            // Other values leave the layout's size, though the badge is still shown.
            if (cornerPicType == 2) {
                markCornerImg?.layoutParams?.width = DimensionUtils.dpToPx(60)
                markCornerImg?.layoutParams?.height = DimensionUtils.dpToPx(15)
            } else if (cornerPicType == 1) {
                markCornerImg?.layoutParams?.width = DimensionUtils.dpToPx(15)
                markCornerImg?.layoutParams?.height = DimensionUtils.dpToPx(15)
            }
        }

        /**
         * 副标题
         */
        val markSubTitle = view.findViewById<TextView>(R.id.marker_sub_title)
        // The subtitle is always written, as an empty string when null. The container keeps
        // whatever size the layout gives it.
        markSubTitle.text = item.subTitle ?: ""
        val containerRoot = view.findViewById<ViewGroup>(R.id.marker_container_root)
        //容器背景色
        val iconContainer = view.findViewById<ViewGroup>(R.id.marker_icon_container)
        if (StringUtils.isNotEmpty("#00AEFF")) {
            // The background is a rounded rectangle with a 20.5dp corner radius converted to
            // pixels, filled with one fixed parsed color, so the container reads as a pill
            // regardless of the item.
            val gd = GradientDrawable();
            gd.shape = GradientDrawable.RECTANGLE
            gd.cornerRadius = DimensionUtils.dpToPx(20.5).toFloat()
            gd.setColor(Color.parseColor("#00AEFF"))
            iconContainer.background = gd
        }

        val searchResultPoiCoverEmpty = view.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val markerIcon = view.findViewById<ImageView>(R.id.marker_icon)
        // The icon load and the snapshot are nested in the badge callback, so the badge bitmap is
        // drawn before the container is captured.
        if (StringUtils.isNotEmpty(item.styleJson?.cornerPic)) {
            val corner = item.styleJson!!.cornerPic!!
            // 角标图片加载完成后再生成标记
            ImageLoader.loadBitmap(context, corner) { bitmap ->
                markCornerImg?.setImageBitmap(bitmap)
                if (StringUtils.isNotEmpty(item.iconUrl)) {
                    ViewVisibilityUtils.hide(searchResultPoiCoverEmpty)
                    ViewVisibilityUtils.show(markerIcon)

                    // The icon is fetched as a bitmap. MarkerImageTarget applies it, or clears it
                    // on failure, then snapshots marker_container_root and invokes function.
                    Glide
                        .with(context)
                        .load(item.iconUrl)
                        .asBitmap()
                        .into(MarkerImageTarget(markerIcon, this, view, item, function))
                } else {
                    // No icon URL: the placeholder is shown instead of the icon and the callback
                    // receives a snapshot straight away.
                    ViewVisibilityUtils.show(searchResultPoiCoverEmpty)
                    ViewVisibilityUtils.hide(markerIcon)
                    function(getBitmapFromView(view, R.id.marker_container_root, item.styleJson), item)
                }
            }
        } else {
            // Without a badge nothing needs to finish first, so the icon-or-placeholder step runs
            // directly.
            if (StringUtils.isNotEmpty(item.iconUrl)) {
                ViewVisibilityUtils.hide(searchResultPoiCoverEmpty)
                ViewVisibilityUtils.show(markerIcon)

                Glide
                    .with(context)
                    .load(item.iconUrl)
                    .asBitmap()
                    .into(MarkerImageTarget(markerIcon, this, view, item, function))
            } else {
                ViewVisibilityUtils.show(searchResultPoiCoverEmpty)
                ViewVisibilityUtils.hide(markerIcon)
                function(getBitmapFromView(view, R.id.marker_container_root, item.styleJson), item)
            }
        }
    }

}
