/*
 * Tests the map detail and point detail screens. Each test registers a fresh UserRelationService
 * with ServiceLocator. login signs in and waits for that service's first user-info callback.
 * mapDetail opens a map through RoverMapDetailActivity.open, builds the activity that call
 * started, takes its single fragment and waits for gallery cards and a track line. Tests then
 * drive markers, cards and buttons, read the fragment's fields, and catch ping and unping
 * broadcasts through LocalBroadcastManager to check that replies still arrive after screens close.
 */
package com.eltatra.business.map

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.magiccube.widget.banner.Banner
import com.cytavel.platform.service.account.LocalAccountService
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.eltatra.business.map.fragment.RoverPositionDetailFragment
import com.eltatra.business.map.model.LabelItem
import com.eltatra.business.map.model.ObjectExtItem
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.OperationPointQaItem
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.widget.RoverPointDetailView
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.locator.ServiceLocator
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoverMapScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = UserRelationService()

    @Before
    fun setUp() {
        ServiceLocator.register("USERRELATION_DATESERVICE", service)
    }

    private fun login() {
        LocalAccountService().startLogin(app)
        // Waiting for the observer means later collect actions run for a signed-in user.
        var done = false
        service.observeUserInfo { done = true }
        waitFor { done }
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(cond())
    }

    /** Opens a map as a caller does, and waits for its cards when it has any. */
    private fun mapDetail(mapId: String, from: String = "topic", cards: Int = 4): RoverMapDetailFragment {
        // open is given the application context, so its intent is read from the application's
        // shadow.
        RoverMapDetailActivity.open(app, mapId, from = from)
        val activity = Robolectric.buildActivity(RoverMapDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // single() throws unless the activity holds exactly one fragment.
        val fragment = activity.supportFragmentManager.fragments.single() as RoverMapDetailFragment
        // cards is the expected gallery size; passing 0 skips waiting entirely.
        if (cards > 0) waitFor { fragment.galleryAdapter?.itemCount == cards && fragment.polylineOverlayList.isNotEmpty() }
        return fragment
    }

    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // A down and an up event at the same point, 50 ms apart, make a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * The !! fails when the holder at this position is not bound yet.
     */
    private fun card(f: RoverMapDetailFragment, index: Int) = f.currentShowRecyclerView!!.findViewHolderForAdapterPosition(index)!!.itemView

    @Test
    fun mapDetailShowsStyledMarkersTrackGalleryInStepBothWaysListAndNotes() {
        val f = mapDetail("m_hz_view")
        // the map card, its track, then its two points
        assertEquals(listOf(1, 2, 0, 0), f.currentPointItemList!!.map { it.viewType })
        waitFor { f.aMap!!.mapScreenMarkers.map { it.title }.toSet() == setOf("p_xihu", "p_lingyin") }
        // p_xihu has the map's style 1, p_lingyin the default style 0
        assertEquals(listOf(1, 0), f.markerList!!.drop(2).map { it.currentStyleType })
        assertTrue(f.polylineOverlayList.single().options.points.size >= 2)

        val p = f.aMap!!.projection.toScreenLocation(LatLng(30.25, 120.14))
        // Projecting the place's coordinates gives the marker's anchor on screen. Tapping 5 px
        // above it lands on the icon, which selects card 2.
        tap(f.roverMapView!!, p.x.toFloat(), p.y - 5f) // just above its anchor (bottom centre)
        waitFor { f.currentPosition == 2 }
        assertTrue(f.markerList!![2].isSelectMode)

        // Scrolling one card width plus 8 px moves the gallery on one card, to position 3, whose
        // marker style becomes 20.
        f.currentShowRecyclerView!!.scrollBy(card(f, 2).width + 8, 0)
        waitFor { f.currentPosition == 3 }
        assertEquals(20, f.markerList!![3].currentStyleType)

        f.requireView().findViewById<View>(R.id.rover_map_list).performClick()
        // Waits until the list fragment's first child holds three rows.
        waitFor { ((f.childFragmentManager.findFragmentByTag("RoverMapListFragment")?.view as? ViewGroup)?.getChildAt(0) as? ViewGroup)?.childCount == 3 }
        f.requireView().findViewById<View>(R.id.rover_map_notes).performClick()
        val notes = Robolectric.buildActivity(RoverMapNotesActivity::class.java, shadowOf(f.requireActivity()).nextStartedActivity).setup().get()
        assertEquals("杭州看景", notes.findViewById<TextView>(R.id.rover_map_notes_name).text)
    }

    @Test
    fun mapDetailHidesATrackKeepsOnePinSkipsNavigationWithoutPlaceAndKeepsLeftoverOrder() {
        // Granting location permission and enabling the provider let the self-location button act.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val f = mapDetail("m_hz_view")
        // Reads AMap's private polylines field through reflection to see which lines are still
        // drawn.
        val lines = { AMap::class.java.getDeclaredField("polylines").apply { isAccessible = true }.get(f.aMap) as List<*> }
        waitFor { lines().isNotEmpty() }
        card(f, 1).findViewById<ViewGroup>(R.id.point_track_list_group).getChildAt(0).performClick() // hides the track
        assertTrue(lines().isEmpty())

        repeat(2) { f.requireView().findViewById<View>(R.id.rover_map_self_icon).performClick() }
        // Two presses must leave exactly one marker rotated by 180 degrees.
        assertEquals(1, f.aMap!!.mapScreenMarkers.count { it.options.rotateAngle == 180f })

        f.currentShowRecyclerView!!.scrollBy((card(f, 0).width + 8) * 2, 0)
        waitFor { f.currentPosition == 2 }
        // With the latitude cleared, pressing point_location starts no activity.
        f.currentPointItemList!![2].lat = null
        card(f, 2).findViewById<View>(R.id.point_location).performClick()
        assertNull(shadowOf(f.requireActivity()).nextStartedActivity)

        // points of the detail missing from the content stay after it, in their own order
        val points = arrayListOf("c", "b", "a").mapTo(ArrayList()) { PointItem().apply { guid = it } }
        // The merge changes points in place: with "d" first, the list becomes d, c, b, a.
        f.mergeMapPointListData(points, arrayListOf(PointItem().apply { guid = "d" }))
        assertEquals(listOf("d", "c", "b", "a"), points.map { it.guid })
    }

    @Test
    fun collectRepliesAfterLeavingThePointOrTheMapStillReachOtherScreens() {
        login()
        val got = ArrayList<String?>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { got.add(intent.getStringExtra("mapId")) }
        }
        // One receiver listens for both actions and records each mapId extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("com.eltatra.action.ping").apply { addAction("com.eltatra.action.unping") })
        val f = mapDetail("m_hz_view")
        RoverPointDetailActivity.launch(f.requireActivity(), PointItem().apply { guid = "p_xihu" })
        val point = Robolectric.buildActivity(RoverPointDetailActivity::class.java, shadowOf(f.requireActivity()).nextStartedActivity).setup()
        waitFor { point.get().findViewById<TextView>(R.id.point_name).text == "西湖" }
        point.get().findViewById<View>(R.id.point_detail_collect).performClick()
        // The point activity is destroyed, and further down the map fragment is removed, before
        // either reply arrives. Both ids must still be broadcast.
        point.pause().stop().destroy() // left before the reply

        card(f, 0).findViewById<View>(R.id.rover_trip_collect_btn).performClick()
        f.parentFragmentManager.beginTransaction().remove(f).commitNow()
        waitFor { got.toSet() == setOf("p_xihu", "m_hz_view") }
    }

    @Test
    fun collectAndUncollectTheMapSendPingAndUnping() {
        login()
        val got = ArrayList<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                got.add(intent.action + " " + intent.getStringExtra("mapId"))
            }
        }, IntentFilter().apply { addAction("com.eltatra.action.ping"); addAction("com.eltatra.action.unping") })
        val f = mapDetail("m_hz_view")
        val button = card(f, 0).findViewById<View>(R.id.rover_trip_collect_btn)
        val text = card(f, 0).findViewById<TextView>(R.id.rover_trip_collect_btn_text)
        button.performClick()
        // Each press sends one broadcast, and the button text follows the new state.
        waitFor { got.size == 1 }
        assertEquals("已收藏", text.text)
        button.performClick()
        waitFor { got.size == 2 }
        assertEquals(listOf("com.eltatra.action.ping m_hz_view", "com.eltatra.action.unping m_hz_view"), got)
        assertEquals("收藏", text.text)
    }

    @Test
    fun collectAsksForSignInFirstAndRemovingFromMyMapAsksToConfirm() {
        val f = mapDetail("m_hz_view")
        val heart = card(f, 1).findViewById<View>(R.id.point_collect)
        heart.performClick()
        // With no one signed in, pressing the heart sets ignoreUpdate and leaves the track
        // uncollected. Missing ding info counts as false.
        assertTrue(f.ignoreUpdate)
        assertEquals(false, f.currentPointItemList!![1].trackItem!!.dingObjectInfo?.dingFlag ?: false)

        // This opens from the "my" channel with 0 cards, so nothing is awaited; collectClick must
        // then show a confirmation dialog.
        val my = mapDetail("m_hz_view", "my", 0)
        my.collectClick(f.currentPointItemList!![2], object : com.eltatra.business.callback.ActionResult {
            override fun onResult(success: Boolean, item: com.eltatra.business.map.model.PointItem) = Unit
        })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun pointDetailFromACardShowsBannerAndQuestionsAndSurvivesRecreation() {
        login()
        val f = mapDetail("m_hz_view")
        f.currentShowRecyclerView!!.scrollBy((card(f, 0).width + 8) * 2, 0)
        waitFor { f.currentPosition == 2 }
        card(f, 2).performClick()
        val controller = Robolectric.buildActivity(RoverPointDetailActivity::class.java, shadowOf(f.requireActivity()).nextStartedActivity).setup()
        // The same checks run twice, before and after recreate; controller.get() returns the
        // re-created activity.
        for (round in 1..2) {
            val activity = controller.get()
            waitFor { activity.findViewById<LinearLayout>(R.id.point_all_ask_group).childCount == 1 }
            assertEquals("西湖", activity.findViewById<TextView>(R.id.point_name).text)
            assertEquals("全天", activity.findViewById<TextView>(R.id.rover_point_answer_text).text)
            assertEquals(listOf("https://files.rover.example/rover/point.png"), activity.findViewById<Banner>(R.id.banner_view).pages.map { it.tag })
            // filling the view again (the default banner fills it twice) keeps one row per question
            (activity.supportFragmentManager.fragments.single() as RoverPositionDetailFragment).showDefaultBanner()
            assertEquals(1, activity.findViewById<LinearLayout>(R.id.point_all_ask_group).childCount)
            controller.recreate()
        }
    }

    @Test
    fun unknownMapIdLeavesAnEmptyMapAlsoAfterRecreation() {
        RoverMapDetailActivity.open(app, "nope", from = "topic")
        // recreate runs straight after setup.
        val controller = Robolectric.buildActivity(RoverMapDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().recreate()
        val f = controller.get().supportFragmentManager.fragments.single() as RoverMapDetailFragment
        assertEquals("nope" to "topic", f.mapID to f.channel)
        // This runs a fixed 100 rounds instead of waiting on a condition, because nothing is
        // expected to load.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertNull(f.detail)
        assertNull(f.galleryAdapter)
        assertTrue(f.aMap!!.mapScreenMarkers.isEmpty())
    }

    @Test
    fun aReusedPointCardAndPointDetailShowOnlyTheNewPointsTexts() {
        val sunset = OperationPoint().apply {
            recommendReason = "看日落"; address = "北山街"
            labelList = listOf("免费", "亲子").map { n -> LabelItem().apply { labelName = n } }
            objectExtList = listOf(ObjectExtItem().apply { extChannelIcon = "/no/such/icon.png"; extScore = "4.8" })
            operationPointQaList = listOf(OperationPointQaItem().apply { questionType = 2; answer = "全天" })
        }
        val walk = OperationPoint().apply { operationDesc = "环湖步道"; labelList = listOf(LabelItem().apply { labelName = "免费" }) }

        // The holder comes from an adapter with an empty list and is bound twice. The second point
        // has no open time, so that text must be cleared rather than left from the first bind.
        val card = RoverGalleryAdapter(arrayListOf()).onCreateViewHolder(FrameLayout(app), 0)
        card.bindData(PointItem().apply { operationPoint = sunset }, 0)
        card.bindData(PointItem().apply { operationPoint = walk }, 0)
        assertEquals("环湖步道" to "", card.descView!!.text.toString() to card.openTimeView!!.text.toString())

        val detail = RoverPointDetailView(app)
        // The detail view is filled twice. Only the second point's label remains, the comment
        // group is gone, and all three texts are empty.
        detail.initPointDetailView(sunset)
        detail.initPointDetailView(walk)
        val labels = detail.findViewById<LinearLayout>(R.id.point_comment_label_group)
        assertEquals(listOf("免费"), (0 until labels.childCount).map { labels.getChildAt(it).findViewById<TextView>(R.id.point_label_info).text.toString() })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.point_comment_group).visibility)
        assertEquals(listOf("", "", ""), listOf(R.id.point_foru_reson, R.id.point_foru_lcation, R.id.point_foru_opentime)
            .map { detail.findViewById<TextView>(it).text.toString() })
    }
}
