/*
 * Exercises UserRelationService against the BackendServer test backend: keyword and label search
 * in one city, label lists, collecting and cancelling a point, paging, and the map config, detail,
 * marker style and track calls. Each test method starts after a login. The result helper turns
 * every callback-style call into a plain value by pumping the main looper until the one answer
 * arrives. The collect test reads state back through both the observed user info and search, so it
 * checks that both see the same change.
 */
package com.eltatra.business.service

import android.os.Looper
import com.cytavel.platform.service.account.LocalAccountService
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class UserRelationServiceTest {
    private val service = UserRelationService()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Runs before each test, so every service call below follows startLogin on the test
        // application.
        LocalAccountService().startLogin(app)
    }

    /** Runs a call and lets the main looper deliver its callback. */
    private fun <T> result(call: ((T) -> Unit) -> Unit): T {
        val box = ArrayList<T>()
        call { box.add(it) }
        val end = System.currentTimeMillis() + 10_000
        // Polls every 5 ms for up to 10 seconds; box.single() then fails the test both when no
        // answer came and when the callback ran more than once.
        while (box.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return box.single()
    }

    /**
     * Every search is in city c_hz, with page 1 of 20 by default; the ok flag is dropped, and a
     * null result fails through !!.
     */
    private fun search(keyword: String?, labels: ArrayList<String>?, page: Int = 1, size: Int = 20) = result { cb ->
        service.searchPoiKeyWords(PoiKeyWordsSearchRequest().apply {
            frontCityGuid = "c_hz"; this.keyword = keyword; labelIds = labels; pageNum = page; pageSize = size
        }) { ok, data -> cb(ok to data) }
    }.second!!

    @Test
    fun searchFiltersByCityLabelsAndKeywordAndLabelsComeByCity() {
        // Label l_view is expected to return the map m_hz_view ahead of its two points, in that
        // order, while keyword 河坊 matches one map and one point.
        assertEquals(listOf("m_hz_view", "p_xihu", "p_lingyin"), search(null, arrayListOf("l_view")).data.map { it.objectId })
        assertEquals(listOf("m_hz_food", "p_hefang"), search("河坊", null).data.map { it.objectId })
        val labels = result { cb -> service.queryLabels(RoverQueryOptionByGuids().apply { guidList = arrayListOf("c_hz") }) { ok, l -> cb(ok to l) } }
        assertEquals(true to listOf("风景", "美食"), labels.first to labels.second!!.map { it.labelName })
        // A city guid with no labels gives a failed call with null labels, not an empty list.
        val unknown = result { cb -> service.queryLabels(RoverQueryOptionByGuids().apply { guidList = arrayListOf("nope") }) { ok, l -> cb(ok to l) } }
        assertEquals(false to null, unknown)
    }

    @Test
    fun collectAndCancelChangeTheFlagAndTheWishListCounts() {
        val point = PointItem().apply { guid = "p_xihu"; name = "西湖"; operationPoint = OperationPoint() }
        // Pairs the dingFlag that search reports for p_xihu with the wish-list locationCount from
        // the observed user info.
        fun state(): Pair<Boolean, Int> {
            val info = result { cb -> service.observeUserInfo(cb) }
            val flag = search("西湖", null).data.first { it.objectId == "p_xihu" }.operationPoint!!.dingObjectInfo!!.dingFlag
            return flag to info!!.xinYuanData!!.locationCount
        }
        assertEquals(false to 0, state())
        // The collect must succeed, and its result's mapId must equal the guid of the user's wish
        // list, tying the point to that list.
        assertEquals(true, result { cb -> service.ding(point) { ok, r -> cb(ok && r!!.mapId == service.getUserInfo()!!.xinYuanData!!.guid) } })
        assertEquals(true to 1, state())
        assertEquals(true, result { cb -> service.cancelDing(point) { ok, _ -> cb(ok) } })
        assertEquals(false to 0, state())
        // Cancelling a point that is no longer collected fails, and so does collecting an unknown
        // guid.
        assertEquals(false, result { cb -> service.cancelDing(point) { ok, _ -> cb(ok) } })
        assertEquals(false, result { cb -> service.ding(PointItem().apply { guid = "nope"; operationPoint = OperationPoint() }) { ok, _ -> cb(ok) } })
    }

    @Test
    fun pagingGivesTheNextSliceThenNone() {
        val first = search(null, null, 1, 2)
        // Five items at two per page give three pages, so page 3 holds only the fifth item and
        // page 4 returns no items.
        assertEquals(listOf(2, 3, 5), listOf(first.data.size, first.pageCount, first.total))
        assertEquals(listOf("p_hefang"), search(null, null, 3, 2).data.map { it.objectId })
        assertEquals(0, search(null, null, 4, 2).data.size)
        // For m_hz_view, arguments 2 and 1 give just p_lingyin, and 3 and 1 give empty, non-null
        // data.
        val content = result { cb -> service.fetchMapContentPage("m_hz_view", 2, 1) { ok, d -> cb(ok to d) } }
        assertEquals(listOf("p_lingyin"), content.second!!.data!!.map { it.guid })
        assertEquals(0, result { cb -> service.fetchMapContentPage("m_hz_view", 3, 1) { _, d -> cb(d) } }!!.data!!.size)
    }

    @Test
    fun mapDataComesForAKnownMapAndFailsForAnUnknownOne() {
        val config = result { cb -> service.loadMapConfig { ok, city, groups -> cb(Triple(ok, city, groups)) } }
        assertEquals(true to "杭州", config.first to config.second!!.name)
        // The city list is flattened from the groups to their data to each entry's children,
        // giving 杭州 then 上海.
        assertEquals(listOf("杭州", "上海"), config.third!!.flatMap { it.data!! }.flatMap { it.children }.map { it.name })
        val mapConfig = BackendServer.state().getJSONObject("rover").getJSONObject("mapConfig")
        // Pointing configUrl at none.json makes loadMapConfig fail. The value that put hands back
        // is written back in finally, so later calls see the real config even if the wait throws.
        val url = mapConfig.put("configUrl", "https://files.rover.example/rover/none.json")
        val failed = try { result { cb -> service.loadMapConfig { ok, _, groups -> cb(ok to groups) } } } finally { mapConfig["configUrl"] = url }
        assertEquals(false to null, failed)
        val detail = result { cb -> service.fetchMapDetail("m_hz_view", "topic") { ok, ch, d -> cb(Triple(ok, ch, d?.name)) } }
        // The channel passed in comes back unchanged in the callback, here and for the unknown map
        // below.
        assertEquals(Triple(true, "topic", "杭州看景"), detail)
        assertEquals(setOf("p_xihu"), result { cb -> service.loadMarkerStyleMap("m_hz_view") { _, m -> cb(m!!.keys) } })
        val tracks = result { cb -> service.loadTrackList("m_hz_view") { ok, my, t -> cb(Triple(ok, my, t!!.data!!.map { it.name })) } }
        // For this map the middle flag is false, and exactly one track, 西湖一日, is listed.
        assertEquals(Triple(true, false, listOf("西湖一日")), tracks)
        assertEquals(Triple(false, "topic", null), result { cb -> service.fetchMapDetail("nope", "topic") { ok, ch, d -> cb(Triple(ok, ch, d)) } })
    }
}
