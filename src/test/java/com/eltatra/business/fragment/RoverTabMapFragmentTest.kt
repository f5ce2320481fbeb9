/*
 * Tests the map tab with a signed-in user, adding RoverTabMapFragment to a bare FragmentActivity.
 * setUp waits until the default city, its search result and its point list have all loaded, so
 * every test starts from a filled map. The helpers read the fragment's own fields (currentResult,
 * allPointList, markerList, aMap) alongside its views. Tests then drive the three filter chips,
 * the bottom gallery, the city picker and marker taps, polling with waitFor after each action.
 */
package com.eltatra.business.fragment

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.platform.service.account.LocalAccountService
import com.eltatra.business.cityselect.RoverCitySelectActivity
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.search.normal.RoverNormalSearchActivity
import com.eltatra.business.widget.RoverMapFilterGroup
import com.eltatra.support.scope.cache.CacheStore
import com.eltatra.support.scope.model.ProvinceItem
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoverTabMapFragmentTest {
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: RoverTabMapFragment

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        LocalAccountService().startLogin(app)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = RoverTabMapFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Every test begins from this state: the default city's name is shown, currentResult is
        // loaded and the point list is non-empty.
        waitFor { text(R.id.city_name) == "杭州" && fragment.currentResult != null && !fragment.allPointList.isNullOrEmpty() }
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // idle() runs main-looper tasks that are already due without moving the clock, and the
        // sleep lets background loads finish. The assert inside the loop fails once 10 s of wall
        // time have passed.
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()
    private fun results() = fragment.currentResult!!.getData().map { it.objectId }
    private fun points() = fragment.allPointList.orEmpty().map { it.guid }
    private fun filters() = fragment.requireView().findViewById<RoverMapFilterGroup>(R.id.map_top_filter_group)
    private fun shown(title: String) = ArrayList<View>().also {
        // findViewsWithText matches any view under the fragment whose text contains the title,
        // ignoring case.
        fragment.requireView().findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT)
    }.isNotEmpty()

    @Test
    fun firstLoadShowsDefaultCityFiltersRecommendationsAndMarkers() {
        assertEquals("https://files.rover.example/rover/flag_cn.png", fragment.currentProvinceItem!!.nationalFlagUrl)
        waitFor { filters().childCount == 3 }
        assertEquals(listOf("全部", "风景", "美食"), (0 until 3).map { (filters().getChildAt(it) as TextView).text.toString() })
        // The order is the two map topics first, then the three places.
        assertEquals(listOf("m_hz_view", "m_hz_food", "p_xihu", "p_lingyin", "p_hefang"), results())
        assertTrue(shown("杭州看景"))
        waitFor { points().toSet() == setOf("p_xihu", "p_lingyin", "p_hefang", "m_hz_view", "m_hz_food") }
        assertTrue(fragment.aMap!!.mapScreenMarkers.isNotEmpty())
        fragment.requireView().findViewById<View>(R.id.rover_map_search_icon).performClick()
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(RoverNormalSearchActivity::class.java.name, search.component!!.className)
        // The search intent's city extra must carry the current city's guid.
        assertTrue(search.getStringExtra("city")!!.contains("c_hz"))
    }

    @Test
    fun aFilterKeepsOnlyItsPointsAndAllOrASecondTapClearsIt() {
        waitFor { filters().childCount == 3 }
        // Trace: child 2 narrows both results and points to its two entries. Tapping it again
        // restores all five. Child 1 keeps its three entries. Child 0 clears the selected filter
        // and shows all five again.
        filters().getChildAt(2).performClick()
        waitFor { results() == listOf("m_hz_food", "p_hefang") && points().toSet() == setOf("p_hefang", "m_hz_food") }
        filters().getChildAt(2).performClick()
        waitFor { results().size == 5 }
        filters().getChildAt(1).performClick()
        waitFor { results() == listOf("m_hz_view", "p_xihu", "p_lingyin") }
        filters().getChildAt(0).performClick()
        waitFor { fragment.currentSelFilterItem == null && results().size == 5 }
    }

    @Test
    fun swipingTheGalleryAfterAReloadSelectsTheCardsMarkerAlsoForAUserMap() {
        waitFor { filters().childCount == 3 && points().toSet() == setOf("p_xihu", "p_lingyin", "p_hefang", "m_hz_view", "m_hz_food") }
        fragment.showBottomGalleryView()
        val shown = fragment.allPointList
        filters().getChildAt(0).performClick() // "全部": the same points load again
        // The !== check compares identity, so a reload that produces equal points still counts as
        // a new list.
        waitFor { fragment.allPointList !== shown && !fragment.allPointList.isNullOrEmpty() }
        val index = fragment.allPointList!!.indexOfFirst { it.mapItemData != null }
        val gallery = fragment.currentShowRecyclerView!!
        waitFor { gallery.findViewHolderForAdapterPosition(0) != null }
        // Each gallery step is taken as one card width plus 8 px. For example, with 400 px cards
        // and index 3, this scrolls 1224 px. The selected marker must then carry the guid that the
        // old list held at that index, so the order survives the reload.
        gallery.scrollBy((gallery.findViewHolderForAdapterPosition(0)!!.itemView.width + 8) * index, 0)
        waitFor { fragment.currentClickItem != null }
        assertEquals(shown!![index].guid, (fragment.currentClickItem!!.attach as PointItem).guid)
    }

    @Test
    fun pickingACityMovesTheMapReloadsAndIsKeptAsDefault() {
        fragment.requireView().findViewById<View>(R.id.ll_city_select_button).performClick()
        val picker = Robolectric.buildActivity(RoverCitySelectActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val rows = ArrayList<View>()
        // Views are collected until exactly two contain the city name. Tapping the second one must
        // finish the picker.
        waitFor { picker.window.decorView.findViewsWithText(rows, "上海", View.FIND_VIEWS_WITH_TEXT); rows.size == 2 }
        rows[1].performClick()
        assertTrue(picker.isFinishing)
        waitFor { text(R.id.city_name) == "上海" && results() == listOf("p_bund") && points() == listOf("p_bund") }
        assertTrue(shown("外滩"))
        waitFor { fragment.requireView().findViewById<ImageView>(R.id.rover_travel_map_item_cover).drawable != null }
        // The camera's latitude is compared within 1e-6.
        assertEquals(31.23, fragment.aMap!!.cameraPosition.target.latitude, 1e-6)
        // The picked city is saved under "rover-default-city"; the cache is polled until it holds
        // the new guid.
        waitFor { CacheStore.getString("rover-default-city", "")!!.contains("c_sh") }

        // A city without recommendations still moves the map.
        fragment.currentProvinceItem = ProvinceItem().apply { guid = "c_none"; name = "无"; lat = 22.5; lon = 114.0 }
        // After currentProvinceItem is replaced, initDefaultCityItemData still moves the camera to
        // latitude 22.5.
        fragment.initDefaultCityItemData()
        waitFor { fragment.aMap!!.cameraPosition.target.latitude == 22.5 }
    }

    @Test
    fun tappingAPointMarkerOpensItsPanelWhereItIsCollectedAndOpened() {
        val item = fragment.markerList!!.first { (it.attach as PointItem).guid == "p_xihu" }
        // Screen markers are matched by their title, which holds the item's uuid.
        val marker = fragment.aMap!!.mapScreenMarkers.first { it.title == item.uuid }
        fragment.onMarkerClick(marker)
        waitFor { fragment.requireView().findViewById<View>(R.id.map_detail_view_group).isShown && text(R.id.point_name) == "西湖" }

        fragment.requireView().findViewById<View>(R.id.point_collect).performClick()
        waitFor { fragment.bottomDetailHolder!!.pointItem!!.dingState!!.dingFlag }
        fragment.requireView().findViewById<View>(R.id.map_bottom_gallery_item).performClick()
        // Drains every queued intent and keeps the last one; last() throws if none was started.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.last()
        assertEquals(RoverPointDetailActivity::class.java.name, started.component!!.className)
    }
}
