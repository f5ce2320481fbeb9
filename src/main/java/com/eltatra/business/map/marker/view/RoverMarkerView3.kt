/*
 * Builds a map marker from the rover_map_marker_template3 layout and passes it, as a bitmap, to a
 * callback together with the item. inflateContentView fills in the title, subtitle, hint rows and
 * a rounded background from the item and its StyleJson. It then chooses between a picture and an
 * empty cover placeholder. When there is a URL, Glide loads it into a BitmapTarget, which takes
 * the snapshot after the load succeeds or fails. With no URL, the snapshot is taken straight away.
 * In select mode the item always ends up with a StyleJson, because an empty one is created and
 * stored on it when it has none.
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
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.getDp2px
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.show
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicle.ui.utils.dp
import com.eltatra.business.map.marker.AbstractRoverMarkerView
import com.eltatra.business.map.marker.generator.MarkerBitmapGenerator
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson

class RoverMarkerView3 : AbstractRoverMarkerView {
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
        // Passing this view as the root attaches the layout and returns this view, so designView
        // is the marker itself.
        val designView =
            LayoutInflater.from(context).inflate(R.layout.rover_map_marker_template3, this)
        val titleTv: TextView = designView.findViewById(R.id.marker_title)
        titleTv.text = item.title ?: ""
        val subTitleTv: TextView = designView.findViewById(R.id.marker_sub_title)
        subTitleTv.text = item.subTitle ?: ""
        var bgColor = "#FFFFFF"

        // Creating a blank StyleJson makes the style block below run, so the select colour is
        // applied. It also means the generator gets a non-null style for selected items. The new
        // object is written onto the item and stays there.
        if (item.isSelectMode && item.styleJson == null) {
            item.styleJson = StyleJson()
        }

        if (item.styleJson != null) {
            // The pixel offsets are cached on the StyleJson only while those fields are still
            // null, so rebuilding the same item does not convert them again.
            if (item.styleJson?.offsetX != null && item.styleJson?.offsetXDp == null) {
                item.styleJson?.offsetXDp = item.styleJson?.offsetX!!.getDp2px()
            }
            if (item.styleJson?.offsetY != null && item.styleJson?.offsetYDp == null) {
                item.styleJson?.offsetYDp = item.styleJson?.offsetY!!.getDp2px()
            }
            if (StringUtils.isNotEmpty(item.styleJson?.cardFillColor)) {
                bgColor = item.styleJson?.cardFillColor!!
            }
            // Here select mode overrides the fill colour on any channel, not just "topic".
            if (item.isSelectMode) {
                bgColor = "#4BE1FF"
            }
            item.styleJson?.let { itJson ->
                if (StringUtils.isNotEmpty(itJson.title)) {
                    titleTv.text = itJson.title
                }
                if (StringUtils.isNotEmpty(itJson.textColor)) {
                    titleTv.setTextColor(Color.parseColor(itJson.textColor))
                }
                if (StringUtils.isNotEmpty(itJson.subTitle)) {
                    //暂时不处理
                }
                // The subtitle text always comes from item.subTitle, since styleJson.subTitle is
                // left unused. Only its colour can come from the style, via recommendColor.
                if (StringUtils.isNotEmpty(itJson.recommendColor)) {
                    subTitleTv.setTextColor(Color.parseColor(itJson.recommendColor))
                }
                if (itJson.objectExtList?.isNotEmpty() == true) {
                    var isAddAtTop = true
                    // A positive offset puts the hints below the marker, and zero, negative or no
                    // offset puts them above.
                    val containerLl = if ((itJson.offsetYDp ?: 0) > 0) {
                        isAddAtTop = false
                        designView.findViewById<LinearLayout>(R.id.marker_container_hint_bottom)
                    } else {
                        designView.findViewById<LinearLayout>(R.id.marker_container_hint_top)
                    }
                    // The lambda parameter shadows the outer item, so inside this loop item is one
                    // objectExtList entry. The hint is inflated against containerLl without being
                    // attached, so its params are LinearLayout.LayoutParams.
                    item.styleJson?.objectExtList?.forEach { item ->
                        val hintView = LayoutInflater.from(context)
                            .inflate(R.layout.rover_marker_hint_item, containerLl, false)
                        val layoutParams =
                            hintView.layoutParams as LinearLayout.LayoutParams
                        if (isAddAtTop) {
                            layoutParams.bottomMargin = 2.dp
                        } else {
                            layoutParams.topMargin = 2.dp
                        }
                        hintView.findViewById<TextView>(R.id.marker_hint_text).text =
                            item.parseExtendText()
                        containerLl.addView(hintView)
                    }
                    containerLl.show()
                }
            }
        }

        // No stroke is drawn in this view, and drawContentBorder is left as it was.
        val rootView = designView.findViewById<View>(R.id.marker_container_root)
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.cornerRadius = 12.dp.toFloat()

        //填充背景色
        if (StringUtils.isNotEmpty(bgColor)) {
            background.setColor(Color.parseColor(bgColor))
            rootView.background = background
        }

        // The cover group and the icon are mutually exclusive: exactly one of them is shown,
        // depending on whether a URL exists.
        val coverViewGroup = designView.findViewById<ViewGroup>(R.id.search_result_poi_cover_empty)
        val iconIv = designView.findViewById<ImageView>(R.id.marker_icon)

        // mainPicUrl wins when it is non-empty, otherwise iconUrl is used. If both are empty, the
        // placeholder path below is taken.
        val url = if (StringUtils.isNotEmpty(item.mainPicUrl)) {
            item.mainPicUrl
        } else {
            item.iconUrl
        }
        if (StringUtils.isNotEmpty(url)) {
            coverViewGroup.gone()
            iconIv.show()

            // The target holds this view and designView so that it can call getBitmapFromView and
            // read markerGenType once the image arrives.
            Glide.with(context).load(url).asBitmap().into(
                BitmapTarget(
                    iconIv,
                    context,
                    this,
                    designView,
                    item,
                    callBack
                )
            )
        } else {
            coverViewGroup.show()
            iconIv.gone()
            // With no image to wait for, the callback runs before this method returns.
            callBack(
                MarkerBitmapGenerator.generate(
                    context,
                    getBitmapFromView(designView, R.id.marker_container_root, item.styleJson),
                    markerGenType,
                    item.index, 0f, item.styleJson, item
                ), item
            )
        }
    }

    /**
     * Holds the marker view and the inflated layout so the snapshot can be taken after the image
     * arrives, or without the image when it fails to load.
     */
    class BitmapTarget(
        private val imageView: ImageView,
        private val context: Context,
        private val markerView: RoverMarkerView3,
        private val infoWindowView: View,
        private val item: RoverMapMarkerItem,
        private val callback: (Bitmap, RoverMapMarkerItem) -> Unit
    ) : SimpleTarget<Bitmap>() {

        /**
         * bitmap is null when this is reached from onLoadFailed. In that case setImageBitmap
         * clears the icon, and the snapshot is still generated, so a failed load still yields a
         * marker.
         */
        override fun onResourceReady(bitmap: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            imageView.setImageBitmap(bitmap)
            val bmp = MarkerBitmapGenerator.generate(
                context,
                markerView.getBitmapFromView(
                    infoWindowView,
                    R.id.marker_container_root,
                    item.styleJson
                ),
                markerView.markerGenType,
                item.index, 0f, item.styleJson, item
            )
            callback(bmp, item)
        }

        /**
         * A failed load is routed through onResourceReady with null values, so the callback fires
         * once whether the load succeeds or fails.
         */
        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) = onResourceReady(null, null)
    }
}
