/*
 * Builds AMap polyline options once at construction from a point list and a drawable texture, at
 * width 40 and blue; addToMap draws them onto a map.
 */
package com.eltatra.business.map.polyline

import android.graphics.Color
import androidx.annotation.DrawableRes
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions

/**
 * 贴地线
 */
class TexturedPolyline(val posList: List<LatLng>, @DrawableRes val textureRes: Int) {

    val options = PolylineOptions()

    /**
     * Must stay below options, since initialisers run in declaration order.
     */
    init {
        buildOptions()
    }

    /**
     * 添加定制属性设置贴地线
     */
    private fun buildOptions() {
        options.setCustomTexture(BitmapDescriptorFactory.fromResource(textureRes)).width(40f)
            .color(Color.BLUE).addAll(posList)
    }

    /**
     * A null map is a no-op; each call adds another polyline.
     */
    fun addToMap(map: AMap?) {
        map?.apply {
            addPolyline(options)
        }
    }

}
