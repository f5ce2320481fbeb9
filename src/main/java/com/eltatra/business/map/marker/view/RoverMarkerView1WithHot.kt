/*
 * Builds a map marker bitmap from a locally inflated card layout. addContentView hands off to
 * bindContentView, which fills the title, background and optional hint rows from the item's
 * StyleJson. It then loads the corner picture, and inside the loader's callback renders the card
 * into a Bitmap through getBitmapFromView and MarkerBitmapGenerator.generate before handing it to
 * the caller. The StyleJson is changed along the way: pixel offsets are cached into
 * offsetXDp/offsetYDp, and drawContentBorder is cleared when a border color is set.
 * getMarkerContentViewRect reads that flag, so its inset depends on whether bindContentView has
 * already run for that StyleJson.
 */
package com.eltatra.business.map.marker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.dp2px
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.MarkerBitmapLoader
import com.eltatra.business.map.marker.generator.MarkerBitmapGenerator
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.ObjectExtItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.support.scope.image.ImageLoader

/**
 * Every constructor runs initView after the matching super constructor, so views built from code
 * and from XML get the same setup.
 */
class RoverMarkerView1WithHot : AbstractRoverMarkerView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * The callback does not run here directly; it runs only once ImageLoader.loadBitmap calls back
     * inside bindContentView.
     */
    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // 使用本地的view布局
        bindContentView(context, pt, callback)
    }

    private fun bindContentView(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        // Inflating with this as root attaches the layout to this view and returns it, so each
        // call appends another copy of the layout.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.rover_map_marker_1_hot, this)

        val markerTitleView = layoutView.findViewById<TextView>(R.id.marker_title)
        // A null title shows as empty text; a non-empty styleJson.title replaces it below.
        markerTitleView.text = item.title?:""

        // Stays white when styleJson is null. Otherwise a non-empty styleJson.cardFillColor
        // replaces it, and the selected-topic blue replaces both because it is checked afterwards.
        var cardFillColor = "#FFFFFF"

        item.styleJson?.let { styleJson ->
            if (styleJson.offsetX != null && styleJson.offsetXDp == null) {
                // Converts only while the cached value is missing, so binding the same StyleJson
                // again does not convert twice.
                styleJson.offsetXDp = styleJson.offsetX!!.dp2px
            }
            if (styleJson.offsetY != null && styleJson.offsetYDp == null) {
                styleJson.offsetYDp = styleJson.offsetY!!.dp2px
            }
            if (StringUtils.isNotEmpty(styleJson.cardFillColor)) {
                cardFillColor = styleJson.cardFillColor!!
            }
            // item被选中后的默认背景蓝色
            if (item.isSelectMode && item.channel == "topic") {
                cardFillColor = "#4BE1FF"
            }
            if (StringUtils.isNotEmpty(styleJson.title)) {
                markerTitleView.text = styleJson.title
            }
            if (StringUtils.isNotEmpty(styleJson.textColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                markerTitleView.setTextColor(Color.parseColor(styleJson.textColor))
            }
            if (StringUtils.isNotEmpty(styleJson.subTitle)) {
            }

            var objectExtLinearLayout: LinearLayout? = null
            // Records which container was chosen, so each row's 2dp gap goes below it when rows
            // sit above the card and above it when they sit below.
            var topAlignObj = false
            if (!styleJson.objectExtList.isNullOrEmpty()) {
                //bottom hint
                if ((styleJson.offsetYDp ?: 0) > 0) {
                    // A positive Y offset puts the hint rows below the card; zero, a negative or
                    // no offset puts them above it.
                    objectExtLinearLayout = layoutView.findViewById(R.id.marker_container_hint_bottom)
                } else {
                    objectExtLinearLayout = layoutView.findViewById(R.id.marker_container_hint_top)
                    topAlignObj = true
                }
                styleJson.objectExtList?.forEach { objectExtItem ->
                    val textItemView = LayoutInflater.from(context)
                        .inflate(R.layout.rover_marker_hint_item, objectExtLinearLayout, false)
                    val rltLayoutParams = textItemView.layoutParams as LinearLayout.LayoutParams
                    if (topAlignObj) {
                        rltLayoutParams.bottomMargin = DimensionUtils.dpToPx(2)
                    } else {
                        rltLayoutParams.topMargin = DimensionUtils.dpToPx(2)
                    }
                    val hintView = textItemView.findViewById<TextView>(R.id.marker_hint_text)
                    hintView.text = objectExtItem.parseExtendText()
                    objectExtLinearLayout!!.addView(textItemView)
                }
                // Reached only when objectExtList has at least one entry, so the container is
                // shown only when it holds rows.
                ViewVisibilityUtils.show(objectExtLinearLayout!!)
            }
        }

        val markerContainerRootView = layoutView.findViewById<View>(R.id.marker_container_root)
        if (StringUtils.isNotEmpty(cardFillColor)) {
            // Rounded 12dp rectangle filled with cardFillColor; an unparseable color string throws
            // from Color.parseColor.
            val backgroundDrawable = GradientDrawable()
            backgroundDrawable.shape = GradientDrawable.RECTANGLE
            backgroundDrawable.cornerRadius = DimensionUtils.dpToPx(12).toFloat()// 矩形的圆角半径
            // Only a non-empty cardBorderColor draws a 1dp stroke.
            item.styleJson?.cardBorderColor?.takeIf { it.isNotEmpty() }?.let {
                backgroundDrawable.setStroke(DimensionUtils.dpToPx(1), Color.parseColor(it))
                // With a stroke drawn, getMarkerContentViewRect skips its 1dp inset.
                item.styleJson?.drawContentBorder = false
            }
            backgroundDrawable.setColor(Color.parseColor(cardFillColor))
            markerContainerRootView?.background = backgroundDrawable
        }

        //hot img
        val hotImg = layoutView.findViewById<ImageView>(R.id.marker_hot_icon)
        // Rendering happens inside this callback, so the marker bitmap and the caller's callback
        // are produced even when cornerPic is null or no bitmap arrives.
        ImageLoader.loadBitmap(context, item.styleJson?.cornerPic) {
            it?.let { bitmap ->
                val width =
                    if (bitmap.width > DimensionUtils.dpToPx(120)) DimensionUtils.dpToPx(18) else (bitmap.width * MarkerBitmapLoader.scale()).toInt()
                val height =
                    if (bitmap.height > DimensionUtils.dpToPx(60)) DimensionUtils.dpToPx(18) else (bitmap.height * MarkerBitmapLoader.scale()).toInt()
                hotImg?.layoutParams?.width = width
                hotImg?.layoutParams?.height = height
                hotImg.setImageBitmap(bitmap)
            }

            // Captured after the hot icon's size and bitmap are set, so the capture includes them.
            val content = getBitmapFromView(layoutView, R.id.marker_container_root, item.styleJson)
            val bitmap = MarkerBitmapGenerator.generate(
                context,
                content,
                markerGenType,
                item.index,
                0f,
                item.styleJson,
                item
            )

            callback.invoke(bitmap, item)
        }
    }

    /**
     * Gives the content view's bounds relative to the parent of the outer root, inset on every
     * side by the border when drawContentBorder is true.
     */
    override fun getMarkerContentViewRect(view: View, contentId: Int, styleJson: StyleJson): RectF? {
        val markerRootView = view.findViewById<View>(R.id.marker_container_root_outer)
        if (markerRootView != null) {
            val contentView = view.findViewById<View>(contentId)
            // Outer root offset plus content offset, inset by the border on all sides: outer left
            // 10, content left 4, border 3 gives left 17, and width 100 gives right 111.
            val borderDp = if (styleJson.drawContentBorder) DimensionUtils.dpToPx(1) else 0
            val left = markerRootView.left + contentView.left + borderDp
            val top = markerRootView.top + contentView.top + borderDp

            val right = left + contentView.width - 2 * borderDp
            val bottom = top + contentView.height - 2 * borderDp

            return RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        }
        // Null when the outer root is not in the hierarchy, for example before the layout has been
        // inflated.
        return null
    }

}
