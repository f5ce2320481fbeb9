/*
 * Shows one home tab's topic list in a scrollable view, with pull-to-refresh and paged load-more
 * backed by the user relation service. Page 1 is requested by loadData from onViewCreated. Its
 * result fills poiResult and mapItems, optionally gains a recruitment entry from the banner call
 * when showLoading is set, and is drawn by updateAll, which renders the list and then decides
 * whether load-more stays on. Later pages go through the companion handleLoadMore, which appends
 * to both mapItems and the view and advances pageIndex only on success. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, flips an item's collect flag by map
 * id.
 */
package com.eltatra.business.album.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.RecruitmentData
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.search.model.PoiKeywordsResult
import com.eltatra.business.service.UserRelationService
import com.eltatra.business.widget.RoverSmartRefreshLayout
import com.eltatra.business.widget.RoverTravelMapScrollView
import com.eltatra.support.scope.activity.RoverWebActivity
import com.eltatra.support.scope.cache.CacheStore
import com.eltatra.support.scope.model.RoverTabConfigItem
import com.eltatra.support.scope.locator.ServiceLocator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * Topic feed for one home tab. It loads page 1 on view creation, pages on load-more, and keeps
 * collect state in sync through local broadcasts. The tab and showLoading are kept in the saved
 * state, so a fragment that the system re-creates (through the no-argument constructor) gets them
 * back.
 */
class RoverHomeFilterFragment(
    var tabConfig: RoverTabConfigItem? = null,
    var showLoading: Boolean = false
) : BaseFragment() {

    /**
     * Looked up by key when the fragment is constructed; the non-null cast throws if the locator
     * returns null or another type.
     */
    val userRelationService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as UserRelationService
    /**
     * Holds every shown item across all loaded pages, plus any recruitment entry; loadData treats
     * a non-empty list as already loaded.
     */
    var mapItems: MutableList<UserMapItemData>? = mutableListOf()
    /**
     * Used as the page size on every request, for page 1 and for load-more.
     */
    var pageSize = 20
    /**
     * The last page that loaded successfully; reset to 1 on each page-1 request and advanced only
     * when a later page succeeds.
     */
    var pageIndex = 1
    /**
     * The latest page response; its pageCount and total drive the load-more state and the footer,
     * and handleLoadMore will not page while it is null.
     */
    var poiResult: PoiKeywordsResult? = null
    /**
     * Nullable; when it is null the collect callback skips the login check and goes straight to
     * the request.
     */
    val accountService: AccountService? = ServiceRouter.getService(AccountService::class.java)

    /**
     * Keeps a shown item's collect flag in step with collect actions elsewhere: ping marks the
     * item with the broadcast mapId as collected, unping as not collected. Lookups go through
     * view, so nothing changes while the fragment has no view.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.eltatra.action.ping" -> {
                    val mapId = intent.getStringExtra("mapId")
                    Log.d("rover", "receiver ping action = $mapId")
                    view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)
                        ?.updateCollectStateById(mapId, true)
                }
                "com.eltatra.action.unping" -> {
                    val mapId = intent.getStringExtra("mapId")
                    Log.d("rover", "unping receiver ping action = $mapId")
                    view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)
                        ?.updateCollectStateById(mapId, false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Restores the tab from the JSON written in onSaveInstanceState, replacing any
            // constructor value.
            tabConfig = JSON.parseObject(it.getString("tabConfig"), RoverTabConfigItem::class.java)
            showLoading = it.getBoolean("showLoading")
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.eltatra.action.ping")
        intentFilter.addAction("com.eltatra.action.unping")
        // Registered here and removed in onDestroy, so the receiver stays active for the
        // fragment's whole life, including while it has no view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, intentFilter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tab is stored as a JSON string, which onCreate parses back.
        outState.putString("tabConfig", JSON.toJSONString(tabConfig))
        outState.putBoolean("showLoading", showLoading)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    }

    /**
     * Left empty; all view setup happens in onViewCreated.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("rover", "RoverHomeFilterFragment = name = ${tabConfig?.name}")
        // Load-more starts disabled; adjustLoadMoreState turns it on once a page result shows that
        // more pages remain.
        view.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setRefreshHeader(ClassicsHeader(activity))
            setRefreshFooter(ClassicsFooter(activity))
        }
        // Assigns a static header text, so it applies to every ClassicsHeader in the process, not
        // only to this fragment's.
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即刷新"
        view.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.apply {
            // Both listeners go through the companion helpers, which take this fragment
            // explicitly.
            setOnRefreshListener { handleRefresh(this@RoverHomeFilterFragment, it) }
            setOnLoadMoreListener { handleLoadMore(this@RoverHomeFilterFragment, it) }
        }
        // Runs on every view creation; when mapItems already has items it only re-renders.
        loadData()
    }

    /**
     * The user's map id, for page 1 and every later page. When the user has no guid, the cached
     * "rover-mapid" is used, with "" as the last fallback.
     */
    private fun mapId(): String? {
        var mapId = userRelationService.getUserInfo()?.xinYuanData?.guid
        if (mapId.isNullOrEmpty()) {
            mapId = CacheStore.getString("rover-mapid", "")
        }
        return mapId
    }

    fun loadData(pull: Boolean = false) {
        // On a tab revisit, cached items are re-rendered without a request, with the load-more
        // state of the pages loaded so far. Only pull-to-refresh or an empty list triggers page 1
        // again.
        if (!mapItems.isNullOrEmpty() && !pull) {
            updateAll()
            return
        }
        val mapId = mapId()
        // Page 1 is always requested here, so after a pull-to-refresh, load-more continues from
        // page 2.
        pageIndex = 1
        userRelationService.queryTabTopics(tabConfig?.guid, mapId, pageIndex, pageSize) { success, it ->
            if (context == null) return@queryTabTopics
            if (showLoading) {
                // Hides the loading indicator whether or not the request succeeded.
                hideLoading()
            }
            if (success && it != null) {
                poiResult = it
                // Replaces the list rather than appending to it, so a refresh discards pages added
                // by load-more.
                mapItems = convertToMapItems(it.data).toMutableList()

                if (showLoading) {
                    // With showLoading set, rendering waits for the banner request, so the list
                    // first appears after both calls return.
                    fetchRecruitmentData(it)
                } else {
                    updateAll()
                }
            }
        }
    }

    private fun fetchRecruitmentData(result: PoiKeywordsResult) {
        // updateAll runs after both branches, so the list is shown even when the banner call fails
        // or returns no entries.
        userRelationService.observeBanner("homeFallFlow") { success, data ->
            if (success && data?.detailList != null && data.detailList!!.isNotEmpty()) {
                applyRecruitment(result, data)
            } else {
                resetPoiResult(result)
            }
            updateAll()
        }
    }

    /**
     * Rebuilds mapItems from the page result and inserts one extra item of objectType 8 carrying
     * the banner detail list, which updateView opens as a web link.
     */
    private fun applyRecruitment(result: PoiKeywordsResult, data: RecruitmentData?) {
        val detailList = data?.detailList
        val informationItemData = UserMapItemData()
        informationItemData.objectType = 8
        informationItemData.detailList = detailList

        mapItems = convertToMapItems(result.data).toMutableList()
        if (detailList != null &&detailList.isNotEmpty()) {
            // The recruitment entry is placed after at most nine items
            val index = if ((mapItems?.size ?: 0) > 9) 9 else mapItems?.size ?: 0
            mapItems?.add(index, informationItemData)
        }
    }

    private fun resetPoiResult(result: PoiKeywordsResult) {
        poiResult = result
        // Same rebuild as in loadData, without a recruitment entry.
        mapItems = convertToMapItems(result.data).toMutableList()
    }

    private fun updateAll() {
        // Renders first and sets load-more second, so the footer that adjustLoadMoreState posts is
        // added after the items are in place.
        updateView()
        adjustLoadMoreState()
    }

    fun adjustLoadMoreState() {
        Log.d("rover11", "${tabConfig?.name}}adjustLoadMoreState = ${pageIndex}, ${poiResult?.pageCount}")
        // Load-more is turned off and the footer added only when pageIndex equals the response's
        // pageCount. For example, with pageCount 3, pages 1 and 2 keep load-more on and page 3
        // turns it off. While poiResult is null, load-more stays on and handleLoadMore just
        // finishes.
        if (poiResult != null && pageIndex == poiResult!!.pageCount) {
            view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.setEnableLoadMore(false)
            // Posted to the list view, so the footer is appended after the view handles pending
            // work from updateView.
            view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)?.post {
                appendFooter(this@RoverHomeFilterFragment)
            }
        } else {
            view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.setEnableLoadMore(true)
        }
    }

    companion object {
        /**
         * The footer shows the tab name and the response total, or 0 when there is no result.
         */
        private fun appendFooter(fragment: RoverHomeFilterFragment) {
            fragment.view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)?.apply {
                this.appendFootView(
                    fragment.tabConfig?.name,
                    fragment.poiResult?.total ?: 0
                )
            }
        }

        private fun handleRefresh(fragment: RoverHomeFilterFragment, refreshLayout: RefreshLayout) {
            // finishRefresh is called right after loadData starts, so the header closes without
            // waiting for the request to return.
            fragment.loadData(true)
            fragment.view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.finishRefresh()
        }

        private fun handleLoadMore(fragment: RoverHomeFilterFragment, refreshLayout: RefreshLayout) {
            if (fragment.poiResult != null) {
                Log.d("rover", "on loader more ${fragment.poiResult?.pageCount}, current = ${fragment.pageIndex}")
                // Works on a local next-page number; fragment.pageIndex moves only once that page
                // arrives, so a failed request retries the same page.
                val pageIndex = fragment.pageIndex + 1
                // For example, with pageIndex 3 and pageCount 3, the next page would be 4, so the
                // spinner is just closed.
                if (pageIndex > fragment.poiResult!!.pageCount) {
                    fragment.view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.finishLoadMore()
                    return
                }
                // Uses the same tab guid, map id and page size as the page-1 request.
                fragment.userRelationService.queryTabTopics(fragment.tabConfig?.guid, fragment.mapId(), pageIndex, fragment.pageSize) { success, it ->
                    if (fragment.context != null) {
                        if (success && it != null) {
                            fragment.pageIndex = pageIndex
                            fragment.poiResult = it
                            // New items are kept in mapItems too, so a later updateView without a
                            // pull shows every page loaded so far.
                            val more = fragment.convertToMapItems(it.data)
                            fragment.mapItems?.addAll(more)
                            fragment.view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)?.apply {
                                // This click handler matches the non-recruitment branch in
                                // updateView: it reports the view, then opens the map detail.
                                appendView(more) { item ->
                                    if (StringUtils.isNotEmpty(item.mapId)) {
                                        fragment.userRelationService.reportMapAction(1, 5, item.mapId!!) { }
                                    }
                                    RoverMapDetailActivity.open(fragment.requireContext(), item.mapId ?: "", from = "topic")
                                }
                            }
                            // Rechecked with the new pageIndex, so reaching the last page turns
                            // load-more off and adds the footer.
                            fragment.adjustLoadMoreState()
                        }
                        // Closes the load-more spinner after both success and failure, but not
                        // once the fragment has lost its context.
                        fragment.view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.finishLoadMore()
                    }
                }
            } else {
                // Without a page-1 result there is nothing to page from.
                fragment.view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_home_filter_refreshView)?.finishLoadMore()
            }
        }
    }

    /**
     * Maps each keyword entry to a list item, copying fields from its topic. Counts default to 0
     * when the topic is missing, and a null list gives an empty result.
     */
    fun convertToMapItems(list: List<PoiKeywordsData>?): List<UserMapItemData> {
        val result: MutableList<UserMapItemData> = ArrayList()
        list?.forEach {
            val informationItemData = UserMapItemData()
            val topic = it.topic
            informationItemData.coverUrl = topic?.coverUrl
            informationItemData.title = topic?.topicName
            informationItemData.mapDesc = topic?.title
            informationItemData.showAddress = topic?.showAddress
            informationItemData.mapId = topic?.guid
            informationItemData.initialViewNum = topic?.initialViewNum ?: 0
            informationItemData.initialCollectionNum = topic?.initialCollectionNum ?: 0
            informationItemData.createUserInfo = topic?.createUserInfo
            informationItemData.dingObjectInfo = topic?.dingObjectInfo
            informationItemData.labelList = topic?.labelInfoList
            informationItemData.viewNum = topic?.viewNum ?: 0
            informationItemData.topic = it.topic
            // objectType comes from the entry itself, not from its topic.
            informationItemData.objectType = it.objectType
            result.add(informationItemData)
        }
        return result
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_home_filter_fragment
    }

    fun updateView() {
        if (context == null) return
        view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)?.apply {
            // Hands the whole mapItems list to the view, together with the item click handler.
            this.updateView(
                mapItems
            ) { item ->
                if (item.objectType == 8) {
                    item.detailList?.get(0)?.link?.let {
                        RoverWebActivity.launch(requireActivity(), it)
                    }
                } else {
                    if (StringUtils.isNotEmpty(item.mapId)) {
                        // Reports the open with action codes 1 and 5 only when the item has a map
                        // id; the detail page opens even with an empty id.
                        userRelationService.reportMapAction(1, 5, item.mapId!!) { }
                    }
                    RoverMapDetailActivity.open(requireContext(), item.mapId ?: "", from = "topic")
                }
            }
        }

        // Links the scroll-to-top icon to this list on each render.
        view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)
            ?.initScrollToTop(view?.findViewById<ImageView>(R.id.rover_filter_find_scroll2top_icon))


        // A logged-out user is sent to login instead of collecting. Otherwise the loading
        // indicator shows until the cancel or collect call returns.
        view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)
            ?.configCollectCallback { data ->
                if (accountService?.isLogin == false) {
                    accountService.startLogin(requireContext())
                    return@configCollectCallback
                }
                if (data != null) {
                    showLoading()
                    // The current dingFlag chooses the call: a set flag means cancel, while an
                    // unset or missing flag means collect.
                    if (data.dingObjectInfo?.dingFlag == true) {
                        val pointItem = PointItem()
                        // Both branches build the same PointItem, with viewType 1, from the item's
                        // mapId and name.
                        pointItem.viewType = 1
                        pointItem.guid = data.mapId
                        pointItem.name = data.name
                        userRelationService.cancelDing(pointItem) { success, _ ->
                            hideLoading()
                            if (success == true) {
                                // On success the flag is changed on the item in place and the
                                // whole adapter is redrawn; on failure the item is left unchanged.
                                data.dingObjectInfo?.dingFlag = false
                                view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)?.adapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        val pointItem = PointItem()
                        pointItem.viewType = 1
                        pointItem.guid = data.mapId
                        pointItem.name = data.name
                        userRelationService.ding(pointItem) { success, _ ->
                            hideLoading()
                            if (success == true) {
                                data.dingObjectInfo?.dingFlag = true
                                view?.findViewById<RoverTravelMapScrollView>(R.id.rover_home_filter_view)?.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
    }
}
