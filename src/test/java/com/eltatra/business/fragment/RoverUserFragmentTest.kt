/*
 * Tests the user tab the way the home shows it: the page registers its tab info, and TabManager's
 * tab 2 provider adds the fragment to the host. Before each test, the stub backend's collected
 * maps are cleared and a fresh RoverService is registered with ServiceLocator. collect drives that
 * service and waits for success. until polls a value, and the tests check the signed-out prompt,
 * counts, the collect page, a refresh on reselect, survival of view and page re-creation, and a
 * scan result.
 */
package com.eltatra.business.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.cytavel.middleware.tablibrary.core.TabManager
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.eltatra.business.activity.RoverScannerActivity
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.service.RoverService
import com.eltatra.support.scope.locator.ServiceLocator
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class RoverUserFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = RoverService()
    private val account = ServiceRouter.getService(AccountService::class.java)!!
    private lateinit var host: ActivityController<FragmentActivity>

    @Before
    fun setUp() {
        // Clearing the backend's user maps makes every count start at zero.
        BackendServer.state().getJSONObject("rover").getJSONObject("userMaps").clear()
        // JUnit builds one instance per test, so each test registers its own RoverService under
        // this key.
        ServiceLocator.register("USERRELATION_DATESERVICE", service)
    }

    /** Tab 2 as the home opens it: the page registers its tab, whose provider shows the fragment. */
    private fun open(): View {
        // Tab info is registered on a throwaway instance before tab 2 is read. onTabSelected then
        // adds the fragment to the content area, and idle lets that transaction finish.
        RoverUserFragment().run { registerTabBasicInfo(app); registerPageTab(app) }
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        TabManager.getInstance().getTab(2).getTabInfoProvider().onTabSelected(host.get(), android.R.id.content)
        shadowOf(Looper.getMainLooper()).idle()
        return host.get().findViewById(R.id.rl_userinfo_refreshView)
    }

    private fun <T> until(expected: T, actual: () -> T) {
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, then asserts equality, so a timeout reports both the expected
        // value and the last one read.
        while (actual() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(expected, actual())
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.collectTab() = (findViewById<TabLayout>(R.id.rl_tab_layout).getTabAt(0)!!.customView as TextView).text.toString()

    /** The names the collect page lists, or null while the pager shows no page. */
    private fun View.collectPage() = (findViewById<ViewPager>(R.id.rl_userinfo_viewpager).getChildAt(0) as ListView?)
        ?.let { list -> (0 until list.count).map { list.getItemAtPosition(it) } }

    private fun collect(item: PointItem) {
        var done = false
        // done becomes true only on success, so a failed ding makes until time out.
        service.ding(item) { ok, _ -> done = ok }
        until(true) { done }
    }

    private fun point(guid: String) = PointItem().apply { this.guid = guid; objectType = 1 }

    @Test
    fun signedOutShowsThePromptAndTheWishListStartsSignIn() {
        val v = open()
        assertEquals("未登录" to "还没有任何内容哦～", v.text(R.id.rl_userinfo_view) to v.text(R.id.user_info_xinyuan_desc))
        v.findViewById<View>(R.id.cl_userinfo_xinyuan).performClick()
        assertTrue(account.isLogin)
    }

    @Test
    fun signedInShowsTheNameTheWishListTheCollectionCountAndTheBanner() {
        account.startLogin(app)
        // This collects a place (objectType 1), a route (objectType 7) and a map (viewType 1). The
        // page then shows one place and one route, a tab count of 3, and the names in the order
        // they were collected.
        collect(point("p_xihu"))
        collect(PointItem().apply { guid = "r_lake"; name = "环湖线"; objectType = 7 })
        collect(PointItem().apply { guid = "m_hz_food"; viewType = 1 })
        val v = open()
        until("1个地点·1条路线") { v.text(R.id.user_info_xinyuan_desc) }
        assertEquals("13800000001", v.text(R.id.rl_userinfo_view))
        until("🌟我的收藏 3") { v.collectTab() }
        assertEquals(listOf("西湖", "环湖线", "杭州美食"), v.collectPage())
        until(View.VISIBLE) { v.findViewById<View>(R.id.createCv).visibility }
        v.findViewById<View>(R.id.recruitingCreatorsIv).performClick()
        assertEquals("https://m.rover-h5.example/recruit.html", shadowOf(host.get()).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun collectingElsewhereUpdatesTheCountWhenTheTabBarShowsItAgain() {
        account.startLogin(app)
        collect(point("p_xihu"))
        val v = open()
        until("🌟我的收藏 1") { v.collectTab() }
        val tab = TabManager.getInstance().getTab(2).getTabInfoProvider()
        // Unselecting the tab pauses the fragment. A collect made while it is hidden shows up only
        // after onTabSelected: a count of 2, with two places and no routes.
        tab.onTabUnselected(host.get(), android.R.id.content)
        assertFalse(host.get().supportFragmentManager.findFragmentByTag(RoverUserFragment::class.java.canonicalName)!!.isResumed)
        collect(point("p_lingyin"))
        tab.onTabSelected(host.get(), android.R.id.content)
        until("🌟我的收藏 2") { v.collectTab() }
        assertEquals("2个地点·0条路线", v.text(R.id.user_info_xinyuan_desc))
    }

    @Test
    fun theCollectPageShowsOnceAgainWhenTheViewOrTheWholePageIsMadeAnew() {
        account.startLogin(app)
        collect(point("p_xihu"))
        open()
        val fm = host.get().supportFragmentManager
        val me = fm.findFragmentByTag(RoverUserFragment::class.java.canonicalName)!!
        // Detaching and then attaching rebuilds only the view; me is still the same fragment.
        fm.beginTransaction().detach(me).commitNow()
        fm.beginTransaction().attach(me).commitNow()
        until(listOf("西湖")) { me.requireView().collectPage() }
        host.recreate()
        val v = host.get().findViewById<View>(R.id.rl_userinfo_refreshView)
        until("🌟我的收藏 1") { v.collectTab() }
        until(listOf("西湖")) { v.collectPage() }
        // After re-creation, the manager holds exactly one fragment, a RoverUserFragment.
        assertEquals(listOf(RoverUserFragment::class.java), host.get().supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun aScanResultWithMapIdOpensThatMap() {
        val v = open()
        v.findViewById<View>(R.id.iv_mine_scan).performClick()
        // The scanner is started for a result. The test builds it from that intent, enters a link
        // and sends its result code and intent back through receiveResult. The host must then open
        // the map detail with the mapId taken from the link's query.
        val scan = shadowOf(host.get()).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(RoverScannerActivity::class.java, scan).setup().get()
        scanner.findViewById<EditText>(R.id.rover_scanner_text).setText("https://m.rover-h5.example/map?mapId=m_hz_food")
        scanner.findViewById<View>(R.id.rover_scanner_done).performClick()
        shadowOf(host.get()).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        val detail = shadowOf(host.get()).nextStartedActivity
        assertEquals(RoverMapDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("m_hz_food", detail.getStringExtra("mapId"))
    }
}
