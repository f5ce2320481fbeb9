/*
 * Checks how MarkerBitmapLoader turns a RoverMapMarkerItem's style code into a marker view and a
 * bitmap under Robolectric. The first test maps codes to view classes, switches an item between
 * its two codes through the marker mode, and compares bitmap heights with and without a track
 * badge. The second checks that the bitmap callback still arrives for hint rows, an empty border
 * colour and an icon file that cannot be loaded. Items without an icon are read right after the
 * call, while icon loads are waited for on the main looper.
 */
package com.eltatra.business.map.marker

import android.graphics.Bitmap
import android.os.Looper
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.marker.view.*
import com.eltatra.business.map.model.ObjectExtItem
import com.eltatra.business.repo.model.entity.StyleJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarkerBitmapLoaderTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun styleCodesPickTheirViewAndModeSwitchesTheCode() {
        val codes = listOf(0, 113, 20, 114, 1, 2, 3, 4, 118, 5, 100, 101, 103, 999)
        // The two lists pair by position: 113 is expected to share RoverMarkerView0 with 0, 114
        // the select look with 20, 118 RoverMarkerView3 with 4, and the unlisted 999 to fall back
        // to RoverMarkerView0.
        assertEquals(listOf(RoverMarkerView0::class, RoverMarkerView0::class, RoverMarkerViewSelect0::class, RoverMarkerViewSelect0::class,
            RoverMarkerView1::class, RoverMarkerView1WithHot::class, RoverMarkerView2WithHot::class, RoverMarkerView3::class, RoverMarkerView3::class,
            RoverMarkerView3WithHot::class, RoverCityMapRecommendMarkerView::class, RoverCityMapRecommendSelectMarkerView::class,
            RoverMarkerView0Small::class, RoverMarkerView0::class), codes.map { MarkerBitmapLoader.markerView(ctx, it)::class })

        val item = RoverMapMarkerItem().apply { title = "西湖"; updateMarkerStyleType(113, 114) }
        assertEquals(113, item.currentStyleType)
        // Given two codes, the item starts on the first, and mode 1 moves it to the second, so 113
        // becomes 114.
        item.updateMarkerMode(1)
        assertEquals(114, item.currentStyleType)

        // a track point (105) gets its number badge above the plain marker
        val sizes = listOf(0, 105).map { code ->
            var bitmap: Bitmap? = null
            item.updateMarkerStyleType(code)
            item.styleJson = StyleJson().apply { trackIndex = 2; trackColor = "#3388FF" }
            // No icon is set, so the bitmap is read straight after the call; the !! below fails if
            // the callback has not run by then.
            MarkerBitmapLoader.loadMarkerBitmap(ctx, item) { b, _ -> bitmap = b }
            bitmap!!.height
        }
        assertTrue(sizes[1] > sizes[0])
    }

    @Test
    fun markersArriveWithHintsButNoOffsetAnEmptyBorderColourNoPictureOrAPictureThatFails() {
        val got = ArrayList<Int>()
        // hint rows without a Y offset, an empty border colour, no picture: each look is built at once
        for (code in listOf(1, 2, 3, 4, 5)) {
            val item = RoverMapMarkerItem().apply { title = "西湖"; updateMarkerStyleType(code) }
            item.styleJson = StyleJson().apply { cardBorderColor = ""; objectExtList = listOf(ObjectExtItem().apply { extName = "热门" }) }
            MarkerBitmapLoader.loadMarkerBitmap(ctx, item) { _, it -> got.add(it.currentStyleType) }
        }
        // This is checked without idling the looper, so these five loads must report synchronously
        // and in call order.
        assertEquals(listOf(1, 2, 3, 4, 5), got)

        // an icon that can't be loaded still gives the marker
        got.clear()
        for (code in listOf(0, 20, 103, 4)) {
            val item = RoverMapMarkerItem().apply { title = "西湖"; iconUrl = "/no/such/icon.png"; updateMarkerStyleType(code) }
            MarkerBitmapLoader.loadMarkerBitmap(ctx, item) { _, it -> got.add(it.currentStyleType) }
        }
        val end = System.currentTimeMillis() + 10_000
        // The icon loads finish later, so the main looper is idled every 5 ms for up to 10 seconds
        // until all four callbacks arrive.
        while (got.size < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The results are compared as a set because the failed loads may report in any order.
        assertEquals(setOf(0, 20, 103, 4), got.toSet())
    }
}
