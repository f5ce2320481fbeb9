/*
 * Builds a map marker card from a RoverMapMarkerItem and hands the caller a bitmap of it.
 * addContentView forwards to addContentViewNormal, which inflates a template into this view and
 * fills the title, subtitle, colours and hint rows from the item and its styleJson. It then paints
 * a rounded background and chains two ImageLoader calls, the corner picture first and then the
 * main icon. Once both answer, it snapshots the card and passes it through MarkerBitmapGenerator.
 * The method writes offsetXDp, offsetYDp and drawContentBorder back into the item's styleJson, so
 * later calls and getMarkerContentViewRect see those values.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.getDp2px
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.ui.view.ext.show
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.MarkerBitmapLoader
import com.eltatra.business.map.marker.generator.MarkerBitmapGenerator
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.support.scope.image.ImageLoader

/**
 * Marker card with a title, a subtitle, optional hint rows and a "hot" corner icon. The bitmap
 * reaches the callback only after both image loads have answered, with the pictures that came.
 */
class RoverMarkerView3WithHot: AbstractRoverMarkerView {
    /**
     * Every constructor runs initView right after the superclass constructor, so the view is
     * prepared the same way whichever constructor the framework calls.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        addContentViewNormal(context, pt, callback)
    }

    private fun addContentViewNormal(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        // Inflating with this as the parent attaches the template to this view and returns this
        // view, so the lookups below search the whole marker.
        val root = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template5, this)
        val markerTitle = root.findViewById<TextView>(R.id.marker_title)
        markerTitle.text = item.title ?: ""
        val markerSubTitle = root.findViewById<TextView>(R.id.marker_sub_title)
        markerSubTitle.text = item.subTitle ?: ""

        // White is the default card colour, and a non-empty cardFillColor replaces it. A selected
        // marker whose channel is "topic" overrides both with a fixed colour.
        var fillColor = "#FFFFFF"
        item.styleJson?.apply {
            // Pixel offsets are derived only when they are not already set, and they are stored on
            // the item's styleJson, so a styleJson reused across calls is converted once.
            if (offsetX != null && offsetXDp == null) {
                offsetXDp = getDp2px(offsetX!!)
            }
            if (offsetY != null && offsetYDp == null) {
                offsetYDp = getDp2px(offsetY!!)
            }
            fillColor = if (StringUtils.isNotEmpty(cardFillColor)) {
                cardFillColor!!
            } else fillColor
            if (item.isSelectMode && item.channel == "topic") {
                fillColor = "#4BE1FF"
            }
            // A non-empty styleJson title replaces the item title set above; a null or empty one
            // leaves it.
            title?.let {
                if (StringUtils.isNotEmpty(it)) {
                    markerTitle.setText(it)
                }
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // colour fields must be hex forms such as #RRGGBB or a colour name that Android knows.
            textColor?.let {
                if (StringUtils.isNotEmpty(it)) {
                    markerTitle.setTextColor(Color.parseColor(it))
                }
            }
            subTitle?.let {
                if (StringUtils.isNotEmpty(it)) {

                }
            }
            // recommendColor tints the subtitle, not the title.
            recommendColor?.let {
                if (StringUtils.isNotEmpty(it)) {
                    markerSubTitle.setTextColor(Color.parseColor(it))
                }
            }
            objectExtList?.takeIf { it.isNotEmpty() }?.let {
                // A positive Y offset puts hints in the bottom container; zero, negative or no
                // offset puts them in the top one.
                val inBottom = (offsetYDp ?: 0) > 0
                val hintContainer = if (inBottom) {
                    root.findViewById<LinearLayout>(R.id.marker_container_hint_bottom)
                } else {
                    root.findViewById<LinearLayout>(R.id.marker_container_hint_top)
                }
                objectExtList?.forEach {
                    // attachToRoot is false so the row still gets LinearLayout params from
                    // hintContainer, which the cast below relies on, and the row is added
                    // explicitly once its margin is set.
                    val itemView = LayoutInflater.from(context).inflate(R.layout.rover_marker_hint_item, hintContainer, false)
                    val lp = itemView.layoutParams as LinearLayout.LayoutParams
                    // The 2dp gap goes on the side facing the card: above each row in the bottom
                    // container and below each row in the top one.
                    if (inBottom) {
                        lp.topMargin = DimensionUtils.dp(2)
                    } else {
                        lp.bottomMargin = DimensionUtils.dp(2)
                    }
                    itemView.findViewById<TextView>(R.id.marker_hint_text).text = it.parseExtendText()
                    hintContainer.addView(itemView)
                }
                // The container is shown only when the list had at least one hint.
                hintContainer.show()
            }
        }

        val rootView = root.findViewById<View>(R.id.marker_container_root)
        if (StringUtils.isNotEmpty(fillColor)) {
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            // Corners are rounded by 12dp, and a stroke, if set, follows the same outline.
            gd.cornerRadius = DimensionUtils.dp(12).toFloat()
            // A stroked card clears drawContentBorder on the shared styleJson, so
            // getMarkerContentViewRect then skips the 1dp inset.
            item.styleJson?.cardBorderColor?.takeIf { it.isNotEmpty() }?.let {
                gd.setStroke(DimensionUtils.dp(1), Color.parseColor(it))
                item.styleJson?.drawContentBorder = false
            }
            gd.setColor(Color.parseColor(fillColor))

            rootView?.background = gd
        }


        val markerIcon = root.findViewById<ImageView>(R.id.marker_icon)
        val markerHotIcon = root.findViewById<ImageView>(R.id.marker_hot_icon)
        // The second load starts inside this callback, so the corner picture is always requested
        // first and the two loads never run at the same time.
        ImageLoader.loadBitmap(context, item.styleJson?.cornerPic) {
            if (it != null) {
                // Each side defaults to 18dp and is replaced by the bitmap's own size times
                // MarkerBitmapLoader.scale() when the width is at most 120dp or the height at most
                // 60dp. Example: if scale() returned 2, a 40 by 30 pixel bitmap would get 80 by
                // 60, while a bitmap wider than 120dp keeps an 18dp width.
                var widthDp = DimensionUtils.dp(18)
                var heightDp = DimensionUtils.dp(18)
                if (it.width <= DimensionUtils.dp(120)) {
                    widthDp = (it.width * MarkerBitmapLoader.scale()).toInt()
                }
                if (it.height <= DimensionUtils.dp(60)) {
                    heightDp = (it.height * MarkerBitmapLoader.scale()).toInt()
                }
                Log.d("rover6", "hot width = ${it.width}, height = ${it.height}")

                markerHotIcon?.layoutParams?.width = widthDp
                markerHotIcon?.layoutParams?.height = heightDp

                markerHotIcon.setImageBitmap(it)
            }

            val topIcon = if (StringUtils.isNotEmpty(item.mainPicUrl)) item.mainPicUrl else item.iconUrl
            // mainPicUrl wins when non-empty, otherwise iconUrl is used. If this load yields null,
            // the marker is delivered without the picture.
            ImageLoader.loadBitmap(context, topIcon) {
                if (it != null) {
                    markerIcon.setImageBitmap(it)
                }
                // The card is snapshotted only here, after both images have been set or skipped,
                // and the generated bitmap is passed to the callback together with the same item.
                callback(MarkerBitmapGenerator.generate(context, getBitmapFromView(root, R.id.marker_container_root, item.styleJson), getMarkerGenType(), item.index, 0f, item.styleJson, item), item)
            }

        }
    }

    /**
     * Returns the content view's rect in the outer view's coordinates, or null without an outer
     * view, inset by the border width on all sides. Example: outer left 10, content left 4,
     * border 3, width 100 gives left 17 and right 111.
     */
    override fun getMarkerContentViewRect(view: View, contentId: Int, styleJson: StyleJson): RectF? {
        // This stays null when the layout has no outer container.
        var rectF: RectF? = null
        val rootOuterView = view.findViewById<View>(R.id.marker_container_root_outer)
        if (rootOuterView != null) {
            val contentView = view.findViewById<View>(contentId)
            val borderWidth = if (styleJson.drawContentBorder) DimensionUtils.dp(1) else 0
            rectF = RectF(
                rootOuterView.left + contentView.left + borderWidth.toFloat(),
                rootOuterView.top + contentView.top + borderWidth.toFloat(),
                rootOuterView.left + contentView.left + contentView.width - borderWidth.toFloat(),
                rootOuterView.top + contentView.top + contentView.height - borderWidth.toFloat()
            )
        }
        return rectF
    }
}
