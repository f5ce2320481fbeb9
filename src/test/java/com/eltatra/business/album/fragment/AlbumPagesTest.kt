/*
 * Hosts the album tab, the home topic feed and the recommendation dialog in a bare
 * FragmentActivity. The activity is held through its controller so tests can recreate it. Each
 * page is added under the tag "page", or "rec" for the dialog, so it can be found again after
 * re-creation. idleUntil advances the main looper while background loads finish. texts lays a
 * RecyclerView out and reads the title of each bound row.
 */
package com.eltatra.business.album.fragment

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.platform.service.account.LocalAccountService
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.widget.RoverTravelMapScrollView
import com.eltatra.support.scope.RoverTabStore
import com.eltatra.support.scope.activity.RoverWebActivity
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The album tab, the home topic feed and the recommendation dialog, hosted in a plain activity. */
@RunWith(RobolectricTestRunner::class)
class AlbumPagesTest {
    /**
     * The controller is kept, not just the activity, because recreate is called on it.
     */
    private lateinit var host: ActivityController<FragmentActivity>

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    private fun show(fragment: Fragment) =
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "page").commitNow()

    private fun idleUntil(done: () -> Boolean) {
        // The budget is 10 s of wall time. Each round moves the main looper clock on 20 ms so
        // delayed posts run, then sleeps 5 ms for background work. The final assert fails if time
        // ran out.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    private fun texts(list: RecyclerView): List<String> {
        // A RecyclerView binds rows only once it has been measured and laid out. The exact 480 by
        // 4000 px size leaves room for every row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            (it.findViewById<TextView?>(R.id.rover_travel_map_item_title) ?: it.findViewById(R.id.rover_rec_item_name) ?: it as TextView).text.toString()
        }
    }

    @Test
    fun albumTabShowsTheSpecialMapPageOfTheEnvironmentServedByTheBackend() {
        val album = RoverAlbumFragment()
        show(album)
        val web = album.webFragment!!.webView!!
        val url = "https://m.rover-h5.example/AppRoverH5/fat/latest/index.html#/specialSubjectMap.html?hiddenNavBar=1"
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // Calling the web client's interceptor directly returns the body the web view would
        // receive. That body is checked for the environment path.
        val page = shadowOf(web).webViewClient.shouldInterceptRequest(web, url)!!
        assertTrue(String(page.data.readBytes()).contains("AppRoverH5 fat/latest"))
        // a re-created tab takes back its one web page
        host.recreate()
        val again = host.get().supportFragmentManager.findFragmentByTag("page") as RoverAlbumFragment
        // After re-creation, the child manager holds just one fragment, the one webFragment
        // reports, rather than a second copy.
        assertEquals(listOf(again.webFragment), again.childFragmentManager.fragments)
    }

    @Test
    fun feedListsTheTabTopicsPagesToTheFooterCollectsAndOpensTheMapDetail() {
        val tab = RoverTabStore.getInstance().getHomeTabConfig()!!.tabs!![0]
        // With pageSize 1, each load returns one topic, so the first page shows exactly one row.
        val feed = RoverHomeFilterFragment(tab).apply { pageSize = 1 }
        show(feed)
        val list = feed.requireView().findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)
        idleUntil { list.adapter!!.itemCount == 1 }
        // pulling up at the end of the list loads the next (last) page, then the footer
        val refresh = feed.requireView().findViewById<View>(R.id.rover_home_filter_refreshView)
        val t = SystemClock.uptimeMillis()
        // A down event at y 400 followed by a move to y 100 drags 300 px upward without lifting.
        // This pull-up loads the second and last page. The list then holds two topics plus the
        // footer, three items in all.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("杭州看景", "杭州美食", "共2个推荐专题，已经到底了"), texts(list))
        // a collect and a cancel on a card change its icon
        LocalAccountService().startLogin(RuntimeEnvironment.getApplication())
        // The list is laid out again before each lookup so child 0 is a bound row. The icon is
        // fetched anew each time because a rebind can replace the view.
        val icon = { texts(list); list.getChildAt(0).findViewById<View>(R.id.rover_travel_map_item_collect) }
        icon().performClick()
        idleUntil { icon().isSelected }
        icon().performClick()
        idleUntil { !icon().isSelected }
        list.getChildAt(1).performClick()
        val intent = shadowOf(host.get()).nextStartedActivity
        assertEquals("com.eltatra.business.map.RoverMapDetailActivity", intent.component!!.className)
        // The map id may sit under any extra key, so every extra value is checked.
        assertTrue(intent.extras!!.keySet().any { intent.extras!!.get(it) == "m_hz_food" })
        // a view made anew, and then a re-created fragment, show the tab's topics with the footer
        val fm = host.get().supportFragmentManager
        // Detaching and then attaching destroys and rebuilds only the view; the fragment instance
        // stays the same.
        fm.beginTransaction().detach(feed).commitNow()
        fm.beginTransaction().attach(feed).commitNow()
        // The fragment is looked up on every call because, after host.recreate, the one under
        // "page" is a new instance.
        val feedList = { host.get().supportFragmentManager.findFragmentByTag("page")!!.requireView().findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view) }
        val shown = listOf("杭州看景", "杭州美食", "共2个推荐专题，已经到底了")
        idleUntil { feedList().adapter?.itemCount == 3 }
        assertEquals(shown, texts(feedList()))
        host.recreate()
        idleUntil { feedList().adapter?.itemCount == 3 }
        assertEquals(shown, texts(feedList()))
    }

    @Test
    fun dialogListsThePlacesUnderTheCityChecksAllAndSurvivesRecreation() {
        // The property has four comma-separated fields. The last field is the city name the dialog
        // puts in its title.
        System.setProperty("rover.location", "30.25,120.14,330100,杭州市")
        val places = listOf("西湖", "灵隐寺").map { PoiKeywordsData().apply { operationPoint = OperationPoint().apply { name = it } } }
        // Check-all must open the web activity with buildMapContentUrl applied to the id 42 as
        // text.
        RECDialogFragment.newInstance(R.layout.rover_rec_dialog, places, 42L).show(host.get().supportFragmentManager, "rec")
        shadowOf(Looper.getMainLooper()).idle()
        var root = (host.get().supportFragmentManager.findFragmentByTag("rec") as RECDialogFragment).requireView()
        assertEquals("欢迎来到「杭州市」", root.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals(listOf("西湖", "灵隐寺"), texts(root.findViewById(R.id.recTlv)))
        root.findViewById<View>(R.id.checKAllBtn).performClick()
        val intent = shadowOf(host.get()).nextStartedActivity
        assertEquals(RoverWebActivity::class.java.name, intent.component!!.className)
        assertEquals(RoverTabStore.getInstance().buildMapContentUrl("42"), intent.getStringExtra("url"))
        // A blank city name, set before re-creation, switches the re-created dialog to its
        // fallback title while it still lists both places. Clearing the property gives a third
        // title.
        System.setProperty("rover.location", "30.25,120.14,330100, ")
        host.recreate()
        root = (host.get().supportFragmentManager.findFragmentByTag("rec") as RECDialogFragment).requireView()
        assertEquals("欢迎来到「本地」", root.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals(listOf("西湖", "灵隐寺"), texts(root.findViewById(R.id.recTlv)))
        root.findViewById<View>(R.id.checKAllBtn).performClick()
        assertEquals(RoverTabStore.getInstance().buildMapContentUrl("42"), shadowOf(host.get()).nextStartedActivity.getStringExtra("url"))
        System.clearProperty("rover.location")
        host.recreate()
        root = (host.get().supportFragmentManager.findFragmentByTag("rec") as RECDialogFragment).requireView()
        assertEquals("欢迎来到「北京市」", root.findViewById<TextView>(R.id.title_tv).text.toString())
    }
}
