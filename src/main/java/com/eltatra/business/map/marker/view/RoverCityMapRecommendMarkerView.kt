/*
 * Builds the unselected recommendation map marker. It writes the item's title, an optional corner
 * badge and a subtitle into the layout, then draws the marker container into a bitmap and hands it
 * to the caller's callback. The image loads are chained: the badge finishes before the icon
 * starts. The snapshot is taken only after the last image step, either here or inside
 * MarkerImageTarget.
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
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.support.scope.image.ImageLoader

open class RoverCityMapRecommendMarkerView
    : AbstractRoverMarkerView {

    // Every constructor runs the inherited initView before any content is added through
    // addContentView.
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

    override fun addContentView(context: Context, pt: RoverMapMarkerItem, callback: MarkerBitmapCallback) {
        bindMarkerContent(context, pt, callback)
    }

    private fun bindMarkerContent(context: Context, item: RoverMapMarkerItem, function: MarkerBitmapCallback) {
        // Because a non-null root is passed, inflate attaches the layout to this marker and
        // returns this marker. Later lookups and the snapshot source therefore cover the whole
        // marker.
        val view = LayoutInflater.from(context).inflate(
            R.layout.rover_map_marker_citymap_recommend_layout,
            this,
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
        // Badge sizing by cornerPicType: 2 gives a 60x15dp strip and 1 gives a 15x15dp square. Any
        // other value keeps the layout's size, but the badge is still made visible.
        if (StringUtils.isNotEmpty(item.styleJson?.cornerPic)) {
            val cornerPicType = item.styleJson!!.cornerPicType
            markCornerImg?.let { ViewVisibilityUtils.show(it) }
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
        val containerRoot = view.findViewById<ViewGroup>(R.id.marker_container_root)
        if (StringUtils.isNotEmpty(item.subTitle)) {
            val markSubTitle = view.findViewById<TextView>(R.id.marker_sub_title)
            val length = markSubTitle.paint.measureText(item.subTitle!!)
            // The container shrinks to the subtitle only when the measured text fits within its
            // width minus 8dp. For example, at 2px per dp with a 300px width, 120.6px of text
            // passes the 284px limit, giving width 120+28=148px and height 42+16=58px.
            // MATCH_PARENT and WRAP_CONTENT are negative, so this check passes only for a fixed
            // pixel width.
            if (length <= (containerRoot.layoutParams.width - DimensionUtils.dpToPx(8))) {
                containerRoot.layoutParams.width = length.toInt() + DimensionUtils.dpToPx(14)
                containerRoot.layoutParams.height = DimensionUtils.dpToPx(21) + DimensionUtils.dpToPx(8)
            }
            markSubTitle.text = item.subTitle
        }

        val searchResultPoiCoverEmpty = view.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val markerIcon = view.findViewById<ImageView>(R.id.marker_icon)
        // With a badge URL, the icon load and the snapshot wait inside the badge loader's
        // callback. This keeps the badge pixels in place when the container is drawn; taking the
        // snapshot earlier would capture an empty badge.
        if (StringUtils.isNotEmpty(item.styleJson?.cornerPic)) {
            val corner = item.styleJson!!.cornerPic!!
            // 角标图片加载完成后再生成标记
            ImageLoader.loadBitmap(context, corner) { bitmap ->
                markCornerImg?.setImageBitmap(bitmap)
                if (StringUtils.isNotEmpty(item.iconUrl)) {
                    ViewVisibilityUtils.hide(searchResultPoiCoverEmpty)
                    ViewVisibilityUtils.show(markerIcon)

                    // MarkerImageTarget sets the fetched icon, or clears it on failure, and only
                    // then takes the snapshot and invokes function. This method therefore returns
                    // before the callback runs.
                    Glide
                        .with(context)
                        .load(item.iconUrl)
                        .asBitmap()
                        .into(MarkerImageTarget(markerIcon, this, view, item, function))
                } else {
                    // With no icon URL, the placeholder group takes the icon's place and the
                    // snapshot is taken at once.
                    ViewVisibilityUtils.show(searchResultPoiCoverEmpty)
                    ViewVisibilityUtils.hide(markerIcon)
                    function(getBitmapFromView(view, R.id.marker_container_root, item.styleJson), item)
                }
            }
        } else {
            // With no badge, the same icon-or-placeholder choice runs immediately, without waiting
            // for another load.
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
