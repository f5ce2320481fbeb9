package com.eltatra.business.map.marker

import android.graphics.Bitmap
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.marker.view.*
import com.eltatra.business.repo.model.entity.StyleJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarkerBitmapLoaderTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun styleCodesPickTheirViewAndModeSwitchesTheCode() {
        val codes = listOf(0, 113, 20, 114, 1, 2, 3, 4, 118, 5, 100, 101, 103, 999)
        assertEquals(listOf(RoverMarkerView0::class, RoverMarkerView0::class, RoverMarkerViewSelect0::class, RoverMarkerViewSelect0::class,
            RoverMarkerView1::class, RoverMarkerView1WithHot::class, RoverMarkerView2WithHot::class, RoverMarkerView3::class, RoverMarkerView3::class,
            RoverMarkerView3WithHot::class, RoverCityMapRecommendMarkerView::class, RoverCityMapRecommendSelectMarkerView::class,
            RoverMarkerView0Small::class, RoverMarkerView0::class), codes.map { MarkerBitmapLoader.markerView(ctx, it)::class })

        val item = RoverMapMarkerItem().apply { title = "西湖"; updateMarkerStyleType(113, 114) }
        assertEquals(113, item.currentStyleType)
        item.updateMarkerMode(1)
        assertEquals(114, item.currentStyleType)

        // a track point (105) gets its number badge above the plain marker
        val sizes = listOf(0, 105).map { code ->
            var bitmap: Bitmap? = null
            item.updateMarkerStyleType(code)
            item.styleJson = StyleJson().apply { trackIndex = 2; trackColor = "#3388FF" }
            MarkerBitmapLoader.loadMarkerBitmap(ctx, item) { b, _ -> bitmap = b }
            bitmap!!.height
        }
        assertTrue(sizes[1] > sizes[0])
    }
}
