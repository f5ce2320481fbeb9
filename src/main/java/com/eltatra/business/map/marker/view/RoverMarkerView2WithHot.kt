/*
 * Builds a map marker from the rover_map_marker_2_hot layout and returns it as a bitmap through a
 * callback. inflateContentView fills in the title, text colour, hint rows and a rounded background
 * from the item and its StyleJson. It then loads a corner image, and only after that the icon,
 * before snapshotting marker_container_root through MarkerBitmapGenerator. The StyleJson is
 * changed in place: cached offset values and the drawContentBorder flag. getMarkerContentViewRect
 * reads that flag later, so the background step must run before the rectangle is asked for.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.getDp2px
import com.cytavel.ui.view.ext.show
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicle.ui.utils.dp
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.MarkerBitmapLoader
import com.eltatra.business.map.marker.generator.MarkerBitmapGenerator
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.support.scope.image.ImageLoader

/**
 * Each constructor forwards to the matching superclass constructor and then calls
 * initView(context).
 */
class RoverMarkerView2WithHot : AbstractRoverMarkerView {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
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
     * The callback is invoked from inside the image load callbacks, so it may run after this
     * method has returned.
     */
    override fun addContentView(
        context: Context,
        pt: RoverMapMarkerItem,
        callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        inflateContentView(context, pt, callback)
    }

    private fun inflateContentView(
        context: Context,
        item: RoverMapMarkerItem,
        callBack: (Bitmap, RoverMapMarkerItem) -> Unit
    ) {
        // Because this view is passed as the root, the layout is attached to it and inflate
        // returns this view itself, so every later findViewById searches the whole marker.
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.rover_map_marker_2_hot, this)
        val titleTv: TextView = contentView.findViewById(R.id.marker_title)
        titleTv.text = item.title ?: ""
        // White is the fallback: a non-empty cardFillColor replaces it, and select mode on the
        // "topic" channel overrides both with the fixed highlight colour.
        var bgColor = "#FFFFFF"
        //根据配置拓展title和subtitle
        if (item.styleJson != null) {

            // The converted value is stored only while offsetXDp is still null, so building the
            // same item again reuses the stored value instead of converting once more.
            if (item.styleJson?.offsetX != null && item.styleJson?.offsetXDp == null) {
                item.styleJson?.offsetXDp = item.styleJson?.offsetX!!.getDp2px()
            }
            if (item.styleJson?.offsetY != null && item.styleJson?.offsetYDp == null) {
                item.styleJson?.offsetYDp = item.styleJson?.offsetY!!.getDp2px()
            }

            if (StringUtils.isNotEmpty(item.styleJson?.cardFillColor)) {
                bgColor = item.styleJson?.cardFillColor!!
            }
            if (item.isSelectMode && item.channel == "topic") {
                bgColor = "#4BE1FF"
            }

            item.styleJson?.let { itJson ->
                if (StringUtils.isNotEmpty(itJson.title)) {
                    titleTv.text = itJson.title
                }
                if (StringUtils.isNotEmpty(itJson.textColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so textColor must be a valid colour string such as "#RRGGBB".
                    titleTv.setTextColor(
                        Color.parseColor(itJson.textColor)
                    )
                }
                if (StringUtils.isNotEmpty(itJson.subTitle)) {
                    //暂时不处理
                }

                if (itJson.objectExtList?.isNotEmpty() == true) {
                    var isAddAtTop = true
                    // A positive offset puts the hints in the bottom container, and zero,
                    // negative or no offset puts them in the top one.
                    val containerLl = if ((itJson.offsetYDp ?: 0) > 0) {
                        isAddAtTop = false
                        contentView.findViewById<LinearLayout>(R.id.marker_container_hint_bottom)
                    } else {
                        contentView.findViewById<LinearLayout>(R.id.marker_container_hint_top)
                    }

                    // The lambda parameter shadows the outer item, so inside this loop item is one
                    // objectExtList entry. Each hint is inflated against containerLl without being
                    // attached, which gives it LinearLayout.LayoutParams that the cast relies on.
                    item.styleJson?.objectExtList?.forEach { item ->
                        val hintView = LayoutInflater.from(context)
                            .inflate(R.layout.rover_marker_hint_item, containerLl, false)
                        val layoutParams =
                            hintView.layoutParams as LinearLayout.LayoutParams
                        // The 2dp gap goes on the bottom for hints in the top container and on the
                        // top for hints in the bottom container.
                        if (isAddAtTop) {
                            layoutParams.bottomMargin = 2.dp
                        } else {
                            layoutParams.topMargin = 2.dp
                        }
                        hintView.findViewById<TextView>(R.id.marker_hint_text).text =
                            item.parseExtendText()
                        containerLl.addView(hintView)
                    }
                    // The container is shown once, after all its hints have been added.
                    containerLl.show()
                }

            }
        }
        // rootView is looked up as nullable, and the background is set with a safe call, so a
        // layout without marker_container_root just gets no background.
        val rootView: View? = contentView.findViewById(R.id.marker_container_root)
        if (StringUtils.isNotEmpty(bgColor)) {
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            // Corners are rounded by 12dp, converted to pixels.
            background.cornerRadius = 12.dp.toFloat()
            //描边
            if (item.styleJson != null && StringUtils.isNotEmpty(item.styleJson?.cardBorderColor)) {
                // A 1dp stroke is drawn here, so drawContentBorder is cleared to keep the marker
                // from drawing a second border. getMarkerContentViewRect then uses no inset.
                background.setStroke(1.dp, Color.parseColor(item.styleJson?.cardBorderColor!!))
                item.styleJson?.apply {
                    //取消marker自己画的边框
                    drawContentBorder = false
                }
            }
            //填充背景色
            background.setColor(Color.parseColor(bgColor))
            rootView?.background = background
        }
        val iconIv = contentView.findViewById<ImageView>(R.id.marker_icon)
        val hotIconIv = contentView.findViewById<ImageView>(R.id.marker_hot_icon)
        // The icon load starts only once the corner image result arrives. The snapshot is taken
        // once the icon result arrives, with the icon when there is one.
        ImageLoader.loadBitmap(context, item.styleJson?.cornerPic) { bitmap ->
            if (bitmap != null) {
                // Each side starts at 18dp and is replaced independently by the bitmap's own size
                // times MarkerBitmapLoader.scale(). Width is replaced only when it is within
                // 120dp, and height only when it is within 60dp. For example, with 1dp = 3px and a
                // scale of 0.5, a 90x200 bitmap gets a width of 45 and keeps a height of 54,
                // because 200 is more than 180.
                var widthCorner: Int = 18.dp
                var heightCorner: Int = 18.dp

                //小图按比例缩放，否则使用默认尺寸
                if (bitmap.width <= 120.dp) {
                    widthCorner = (bitmap.width * MarkerBitmapLoader.scale()).toInt()
                }
                if (bitmap.height <= 60.dp) {
                    heightCorner = (bitmap.height * MarkerBitmapLoader.scale()).toInt()
                }
                hotIconIv?.layoutParams?.width = widthCorner
                hotIconIv?.layoutParams?.height = heightCorner
                hotIconIv.setImageBitmap(bitmap)
            }
            // This load runs whether or not the corner bitmap was null, so a missing corner image
            // still leads to a snapshot.
            ImageLoader.loadBitmap(context, item.iconUrl) { icon ->
                icon?.let {
                    iconIv.setImageBitmap(icon)
                }
                // The snapshot is taken after both image views are set. It passes the item index
                // and 0f, along with the possibly updated StyleJson, to the generator.
                callBack(
                    MarkerBitmapGenerator.generate(
                        context,
                        getBitmapFromView(contentView, R.id.marker_container_root, item.styleJson),
                        markerGenType,
                        item.index, 0f, item.styleJson, item
                    ), item
                )
            }
        }
    }

    override fun getMarkerContentViewRect(
        view: View,
        contentId: Int,
        styleJson: StyleJson
    ): RectF? {

        // Without the outer root there is no rectangle, and the method returns null.
        val parentView = view.findViewById<View>(R.id.marker_container_root_outer) ?: return null

        val targetView = view.findViewById<View>(contentId)
        //偏移量
        var offset = 1.dp
        // The 1dp inset matches the stroke width. It drops to 0 when inflateContentView has drawn
        // the stroke itself and cleared the flag.
        if(!styleJson.drawContentBorder) {
            offset = 0
        }
        // View left and top are relative to the parent, so this sum is in this view's coordinates
        // only when the target sits directly in marker_container_root_outer. Take an offset of
        // 3px, the outer root at (0,0), and a target at (10,4) sized 100x40. That gives the rect
        // (13,7,107,41): all four edges move in by the offset.
        val left = parentView.left + targetView.left + offset
        val top = parentView.top + targetView.top + offset

        return RectF(
            left.toFloat(),
            top.toFloat(),
            (left + targetView.getWidth() - 2 * offset).toFloat(),
            (top + targetView.getHeight() - 2 * offset).toFloat()
        )

    }


}
