package com.eltatra.business.map.marker

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import com.eltatra.business.map.marker.generator.MarkerBitmapGenerator
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.marker.view.*

/**
 * Builds a marker's bitmap with the marker view of its current style code:
 * 0 and 113 (server default, topic point) template 0; 20 and 114 its selected look; 1 template 1
 * with hints; 2 and 3 template 1 and 2 with the hot corner; 4 and 118 template 3 (title, subtitle,
 * picture: a collected point); 5 template 5; 100/101 city-map recommendation and its selected look;
 * 102 template 1 numbered by route index; 103 the small template 0; 105 template 1 numbered as a
 * track point. Any other code is drawn as template 0.
 */
object MarkerBitmapLoader {

    fun markerView(context: Context, styleType: Int): AbstractRoverMarkerView = when (styleType) {
        20, 114 -> RoverMarkerViewSelect0(context)
        1, 102, 105 -> RoverMarkerView1(context)
        2 -> RoverMarkerView1WithHot(context)
        3 -> RoverMarkerView2WithHot(context)
        4, 118 -> RoverMarkerView3(context)
        5 -> RoverMarkerView3WithHot(context)
        100 -> RoverCityMapRecommendMarkerView(context)
        101 -> RoverCityMapRecommendSelectMarkerView(context)
        103 -> RoverMarkerView0Small(context)
        else -> RoverMarkerView0(context)
    }.apply {
        markerGenType = when (styleType) {
            102 -> MarkerBitmapGenerator.GEN_ROUTE_INDEX
            105 -> MarkerBitmapGenerator.GEN_TRACK_INDEX
            else -> MarkerBitmapGenerator.GEN_PLAIN
        }
    }

    fun loadMarkerBitmap(context: Context, item: RoverMapMarkerItem, callback: (Bitmap, RoverMapMarkerItem) -> Unit) {
        markerView(context, item.currentStyleType).addContentView(context, item, callback)
    }

    /** Pictures are drawn for xxhdpi (3x): their size in pixels here. */
    fun scale(): Float = Resources.getSystem().displayMetrics.density / 3f
}
