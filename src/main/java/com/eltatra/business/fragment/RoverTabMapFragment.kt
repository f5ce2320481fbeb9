/*
 * Runs a city map tab. Once the map loads it fetches the city configuration and a default city,
 * then fills the city header, the top label filters and a paged keyword recommendation list. Each
 * finished camera move queries points for the visible region and rebuilds the markers, unless that
 * move was suppressed. Search results are converted to PointItem lists and merged and reordered
 * into allPointList, which feeds both the marker list and the bottom gallery; marker clicks and
 * gallery index changes keep the highlighted marker and the camera in step. currentMode decides
 * whether a marker click opens details or toggles the point in a walking route list.
 * needRefreshData is shared state: code that moves the camera itself sets it false, so the next
 * onCameraChangeFinish skips the reload and then sets it back to true.
 */
package com.eltatra.business.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middleware.tablibrary.core.TabManager
import com.cytavel.middleware.tablibrary.core.model.TabConfig
import com.cytavel.middleware.tablibrary.core.model.TabStyle
import com.cytavel.platform.service.account.AccountService
import com.cytavel.routerprotocol.service.homepage.HomePageFragmentService
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.cityselect.CitySelectListener
import com.eltatra.business.cityselect.RoverCitySelectActivity
import com.eltatra.business.map.RoverGalleryViewHolder
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.eltatra.business.map.marker.MarkerBitmapLoader
import com.eltatra.business.map.marker.MarkerCreator
import com.eltatra.business.map.marker.MarkerFactory
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.widget.RoverLinearRecyclerView
import com.eltatra.business.model.MapFilterItem
import com.eltatra.business.model.RoverLatLon
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.repo.model.api.RoverMapSearchRequest
import com.eltatra.business.repo.model.api.RoverQueryOptionByGuids
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.repo.model.entity.mapsearch.MapSearchResult
import com.eltatra.business.repo.model.entity.mapsearch.OperationPointSimpleItem
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.search.model.PoiKeywordsResult
import com.eltatra.business.search.normal.RoverNormalSearchActivity
import com.eltatra.business.widget.RoverMapFilterGroup
import com.eltatra.business.widget.RoverMapNewLineViewGroup
import com.eltatra.business.widget.RoverMapSearchRecommendGroup
import com.eltatra.business.widget.RoverSmartRefreshLayout
import com.eltatra.business.widget.RoverTravelMapScrollView
import com.eltatra.support.scope.map.MapNavigator
import com.eltatra.support.scope.model.ProvinceGroup
import com.eltatra.support.scope.model.ProvinceItem
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoverTabMapFragment : RoverMapDetailFragment(), AccountService.AccountLoginListener, HomePageFragmentService {

    /**
     * Set true by click2ShowUserLocation and false by click2ShowMapPoints; while true,
     * refreshMapDataAfterChanged leaves lastZoom and lastCenter unchanged.
     */
    var isShowUserLocation: Boolean = false

    /**
     * Holder of the single-point card built by showBottomDetailView, kept so collect notifications
     * can update it; set back to null by that card's close button, after which those notifications
     * do nothing here.
     */
    var bottomDetailHolder:RoverGalleryViewHolder? = null

    /**
     * Runs the base handling first, then turns the open card's collect indicator off; with no card
     * held only the base handling runs.
     */
    override fun onUnPingSuccessNotify(mapid: String?) {
        super.onUnPingSuccessNotify(mapid)
        bottomDetailHolder?.toggleCollect(false)
    }

    /**
     * Mirror of onUnPingSuccessNotify: base handling, then the open card's collect indicator is
     * turned on.
     */
    override fun onPingSuccessNotify(mapid: String?) {
        super.onPingSuccessNotify(mapid)
        bottomDetailHolder?.toggleCollect(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The gallery recycler is taken from the freshly inflated view so later posts in
        // adjustRightBarBottomMargin and handleRecommendPoiClick have a target.
        val retView = super.onCreateView(inflater, container, savedInstanceState)
        currentShowRecyclerView = retView?.findViewById(R.id.rover_citymap_gallery_recycler)
        return retView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; this value is what showBottomGalleryView later passes to
        // initGalleryView.
        channel = "city_map"
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)

        // isFullScreen false, so ImmersionBar is told fitsSystemWindows(false).
        initNavigation(activity, false)
    }

    /**
     * Page size sent by recommendSearch: 20 records per page.
     */
    var defaultPageSize = 20

    /**
     * 1-based page of the recommendation list; initDefaultCityItemData resets it to 1, and load
     * more asks for currentPageNum + 1 and compares it with currentResult.pageCount.
     */
    var currentPageNum = 1

    /**
     * Last recommendation result; its pageCount bounds load more, and while it is null load more
     * finishes at once without a request.
     */
    var currentResult: PoiKeywordsResult? = null

    /**
     * Marker currently shown in highlighted mode 1; both close buttons put it back to mode 0,
     * redraw and null it.
     */
    var currentClickItem: RoverMapMarkerItem? = null

    override fun click2ShowUserLocation() {
        super.click2ShowUserLocation()
        isShowUserLocation = true
    }

    /**
     * Skips work when the detail group is absent or not shown (isShown is false if any ancestor is
     * hidden), or when lastAdjustHeight already equals the group's height. Otherwise it posts to
     * the recycler so the height is read after layout. The margin is the recycler height plus
     * 50dp: a 300px recycler at 3x density gives 300 + 150 = 450px, which is also stored in
     * lastAdjustHeight.
     */
    override fun adjustRightBarBottomMargin() {
        val detailView = view?.findViewById<RelativeLayout>(R.id.map_detail_view_group)
        if (detailView == null) {
            return
        }

        if (!detailView.isShown) {
            return
        }

        val lastHeight = lastAdjustHeight
        val view = this.view?.findViewById<RelativeLayout>(R.id.map_detail_view_group)
        if (view != null && lastHeight == view.height) {
            return
        }
        if (currentShowRecyclerView != null) {
            // Posting defers the read until the recycler has been measured; the null check inside
            // repeats because the field may change before the post runs.
            currentShowRecyclerView?.post {
                if (currentShowRecyclerView != null) {
                    val screenShowHeight = currentShowRecyclerView!!.height + DimensionUtils.dpToPx(50)
                    updateRightBarBottomMargin(screenShowHeight)
                    lastAdjustHeight = screenShowHeight
                }
            }

        }
    }

    /**
     * Does not call super; it clears the user-location flag and moves the camera back to the
     * current city's stored position.
     */
    override fun click2ShowMapPoints() {
        isShowUserLocation = false
        restoreMapViewLocation()
    }

    /**
     * Only an exact match disables load more: with currentPageNum 3 and pageCount 3 it turns off,
     * while page 2 of 3, or a page past the count, leaves it on. A null result also leaves it on.
     */
    fun adjustLoadMoreState() {
        val current = currentPageNum // 从1开始
        val result = currentResult
        val refressLayout = view?.findViewById<RoverSmartRefreshLayout>(R.id.rover_tab_find_refreshView)

        if (result == null) {
            refressLayout?.setEnableLoadMore(true)
            return
        }
        if (current == result.pageCount) {
            refressLayout?.setEnableLoadMore(false)
        } else {
            refressLayout?.setEnableLoadMore(true)
        }
    }

    /**
     * Builds a keyword request centred on the current city, with page size 20 and the fixed
     * sceneType 1004. A label filter is added only when a top filter is chosen. With no city set,
     * lat, lon and frontCityGuid all stay null. PoiSearchResultCallback receives the page number
     * and both flags to handle the response.
     */
    internal fun recommendSearch(
        pageNum: Int,
        isLoadMore: Boolean,
        needShowAtFirstPage: Boolean = false
    ) {
        val lat = currentProvinceItem?.lat
        val lon = currentProvinceItem?.lon

        val request = PoiKeyWordsSearchRequest()

        request.pageNum = pageNum
        request.pageSize = defaultPageSize
        request.sceneType = 1004
        request.frontCityGuid = currentProvinceItem?.guid
        // Only one label guid is sent; with no filter chosen, labelIds is left as the request's
        // default.
        currentSelFilterItem?.let {
            request.labelIds = arrayListOf(it.guid)
        }
        request.objectTypes = null
        request.lat = lat
        request.lon = lon

        // The callback gets this fragment, so the response is applied back to this instance.
        dataService.searchPoiKeyWords(
            request,
            PoiSearchResultCallback(
                isLoadMore,
                this,
                pageNum,
                needShowAtFirstPage
            )
        )
    }

    /**
     * Top filter chosen by the user; null means no filter. A city marker click resets it, and
     * refreshMapDataAfterChanged turns guid "1001" into isQueryCollect instead of a label list.
     */
    var currentSelFilterItem: MapFilterItem? = null

    private fun onRecommendItemClick() {
    }

    /**
     * Switches the recommend group to state 2, then searches allPointList linearly by guid. If
     * found, for example at index 4, the matching marker is highlighted, the gallery is opened and
     * scrolled to index 4, and the method returns. If not found, a PointItem is built from the
     * item's operationPoint and prepended to both lists, and all markers are recreated from
     * allPointList.
     */
    private fun handleRecommendPoiClick(tipItem: UserMapItemData) {
        val recommendGroup =
            view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
        recommendGroup?.switchShowState(2)

        var find = -1
        for (j in 0 until (allPointList?.size ?: 0)) {
            val tipItem1 = allPointList?.get(j)
            if (tipItem1?.guid == tipItem.guid) {
                find = j
                break
            }
        }

        Log.d("rover8", "handleRecommendPoiClick = " + find + "， guid = " + tipItem.guid)

        if (find != -1) {
            // Markers are matched by uuid against the item's guid; if none matches, the gallery
            // still opens at the found index with no highlight.
            markerList?.firstOrNull { it.uuid == tipItem.guid }?.let {
                currentClickItem = it
                it.updateMarkerMode(1)
            }
            triggerShowPositionByClick = find
            showBottomGalleryView()
            // The scroll is posted so it runs after initGalleryView has filled the recycler in
            // showBottomGalleryView.
            currentShowRecyclerView?.post {
                currentShowRecyclerView?.scrollToIndex(find)
            }
            return
        }

        // Copies the display fields one by one from operationPoint; a null operationPoint leaves
        // them all null except the ding fields taken from tipItem.
        val pointItem = PointItem()
        pointItem.guid = tipItem.operationPoint?.guid
        pointItem.lat = tipItem.operationPoint?.lat
        pointItem.lon = tipItem.operationPoint?.lon
        pointItem.name = tipItem.operationPoint?.name
        pointItem.title = tipItem.operationPoint?.title
        pointItem.subTitle = tipItem.operationPoint?.subTitle
        pointItem.iconPic = tipItem.operationPoint?.iconPic
        pointItem.mainPic = tipItem.operationPoint?.mainPic
        pointItem.dingState = tipItem.dingObjectInfo
        pointItem.dingObjectInfo = tipItem.dingObjectInfo
        pointItem.cornerPic = tipItem.operationPoint?.cornerPic
        pointItem.cornerPicType = tipItem.operationPoint?.cornerPicType

        pointItem.operationPoint = tipItem.operationPoint

        // Prepending at 0 puts the new point first in both lists, so it takes gallery position 0
        // and every existing index shifts up by one.
        currentPointItemList?.add(0, pointItem)
        allPointList?.add(0, pointItem)

        allPointList?.let {
            // markerList is replaced with freshly created markers, so earlier highlight modes on
            // the old marker objects are not carried over.
            markerList = MarkerFactory.createMarkers(aMap, it)
            markerList?.forEach {
                Log.d("rover8","doCollision after order = " + it.title + " lat = " + it.lat + " lon = " + it.lon  + ", type = " + it.currentStyleType)
            }
        }

        initMarkers(null, zIndexBase, markerList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The city selector is opened as a plain activity; the choice comes back through the
        // listener registered just below, not through an activity result.
        requireView().findViewById<LinearLayout>(R.id.ll_city_select_button)
            ?.setOnClickListener {
                val intent = Intent(requireContext(), RoverCitySelectActivity::class.java)
                requireActivity().startActivity(intent)
            }

        // On a city choice: set it as current, save it on GlobalScope without waiting, then reload
        // header, filters and recommendations. The reload does not depend on the save finishing.
        RoverCitySelectActivity.registerListener(object : CitySelectListener {
            override fun onCitySelected(city: ProvinceItem) {
                currentProvinceItem = city
                GlobalScope.launch {
                    saveDefaultCity(city)
                }
                initDefaultCityItemData()
            }

        })

        // The list and notes icons are removed from layout (gone), not just hidden.
        requireView().findViewById<ImageView>(R.id.rover_map_list)?.let {
            ViewVisibilityUtils.setGone(it)
        }

        requireView().findViewById<ImageView>(R.id.rover_map_notes)?.let {
            ViewVisibilityUtils.setGone(it)
        }

        requireView().findViewById<ImageView>(R.id.rover_map_search_icon)?.let {
            it.setOnClickListener {
                // Search opens only when a city is known; before config load finishes, taps are
                // ignored.
                if (currentProvinceItem != null) {
                    RoverNormalSearchActivity.launch(
                        requireContext(),
                        currentProvinceItem
                    )
                }
            }
        }

        // Must run after the view exists because it looks up the recommend group through view.
        updateLocationView()

        // Pull-to-refresh stays off for this tab; only load more is used.
        requireView().findViewById<RoverSmartRefreshLayout>(R.id.rover_tab_find_refreshView)
            ?.setEnableRefresh(false)

        // Load more starts off; adjustLoadMoreState switches it on or off according to the
        // result's page count.
        requireView().findViewById<RoverSmartRefreshLayout>(R.id.rover_tab_find_refreshView)
            ?.setEnableLoadMore(false)

        requireView().findViewById<RoverSmartRefreshLayout>(R.id.rover_tab_find_refreshView)
            ?.setRefreshFooter(ClassicsFooter(activity))

        // Asks for currentPageNum + 1 unless that passes pageCount. With current 2 and pageCount 2
        // the next page would be 3, so it just finishes the spinner. A null result finishes too.
        requireView().findViewById<RoverSmartRefreshLayout>(R.id.rover_tab_find_refreshView)
            ?.setOnLoadMoreListener {
                val refreshView = requireView().findViewById<RoverSmartRefreshLayout>(R.id.rover_tab_find_refreshView)
                if (currentResult != null) {
                    Log.d("rover","on loader more ${currentResult?.pageCount}, current = ${currentPageNum}")
                    val curPageNum = currentPageNum + 1
                    if (curPageNum > currentResult!!.pageCount) {
                        refreshView?.finishLoadMore()
                        return@setOnLoadMoreListener
                    }
                    recommendSearch(curPageNum, isLoadMore = true)
                } else {
                    refreshView?.finishLoadMore()
                }
            }

        val recommendGroup =
            requireView().findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
        // initView must come before configClickCallback so the group's views exist when the
        // callback is attached.
        recommendGroup?.initView()
        recommendGroup?.configClickCallback(ClickLogger)

        val scrollView =
            requireView().findViewById<RoverTravelMapScrollView>(R.id.rover_travel_map_scrollview)
        // Hands the scroll-to-top icon to the scroll view.
        scrollView?.initScrollToTop(
            requireView().findViewById<ImageView>(R.id.rover_tab_find_scroll2top_icon)
        )

        // Login is required only when an account service exists and reports logged out; a null
        // service lets the request through. A null item is ignored after that check.
        requireView().findViewById<RoverTravelMapScrollView>(R.id.rover_travel_map_scrollview)
            ?.configCollectCallback { mapItemData ->
                val service = accountService
                if (service != null && service.isLogin().not()) {
                    service.startLogin(requireContext())
                    return@configCollectCallback
                }
                if (mapItemData == null) {
                    return@configCollectCallback
                }

                // showLoading runs before either request, so the Ping or Unping callback is the
                // only path that can end it.
                showLoading()

                // An item whose dingObjectInfo has dingFlag set is un-dinged; otherwise, including
                // when dingObjectInfo is null, it is dinged. The map id goes into a view-type-1
                // PointItem's guid.
                if (mapItemData.dingObjectInfo != null && mapItemData.dingObjectInfo!!.dingFlag) {
                    val pi = PointItem()
                    pi.setViewType(1)
                    pi.guid = mapItemData.mapId
                    pi.name = mapItemData.name
                    dataService.cancelDing(pi, UnpingCallback(this, mapItemData, pi))
                } else {
                    val pi = PointItem()
                    pi.setViewType(1)
                    pi.guid = mapItemData.mapId
                    pi.name = mapItemData.name

                    dataService.ding(pi,
                        PingCallback(this, mapItemData, pi))
                }
            }
    }

    override fun initMap() {
        super.initMap()
    }

    /**
     * Loads the map config. On success it stores the default city and the config and rebuilds the
     * city lookup. initDefaultCityItemData runs either way; with no city it only requests the top
     * filters before returning.
     */
    override fun onMapLoaded() {
        super.onMapLoaded()
        dataService.loadMapConfig { success, defaultProvince, configData ->
                if (success) {
                    currentProvinceItem = defaultProvince
                    cityConfigList = configData
                    initCityDataMap()
                }
                initDefaultCityItemData()
            }
    }

    /**
     * City whose data the tab shows; changed by config load, the city selector and city marker
     * clicks.
     */
    var currentProvinceItem: ProvinceItem? = null
    /**
     * Province groups whose nested children fill cityDataMap and cityDataList.
     */
    private var cityConfigList: List<ProvinceGroup>? = null
    /**
     * Merged and ordered points; its indexes are gallery positions, so moveCameraByIndex and the
     * gallery must read the same list.
     */
    var allPointList: ArrayList<PointItem>? = null
    /**
     * User map items converted to points, kept until the next successful map search.
     */
    var userMapPointList: ArrayList<PointItem>? = null

    /**
     * A marker's title is either a city guid or a marker uuid. A city guid switches city, clears
     * the filter and reloads. Otherwise every marker is reset to mode 0 and the one whose uuid
     * equals the title is picked. What follows depends on currentMode. Every path returns true, so
     * the click is always consumed.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        val data = cityDataMap[marker?.title]

        if (data != null) {
            currentProvinceItem = data
            currentSelFilterItem = null
            initDefaultCityItemData()
            return true
        }
        var current: RoverMapMarkerItem? = null

        // With no point markers yet, the click is consumed without any action.
        val listItem = markerList ?: return true
        listItem.forEach {
            it.updateMarkerMode(0)
            if (it.uuid == marker?.title) {
                current = it
            }
        }

        // In normal mode with no match, all markers have already been reset to mode 0, so the
        // click leaves nothing highlighted.
        if (currentMode == MODE_NORMAL) {
            if (current == null) {
                return true
            }
            current?.updateMarkerMode(1)
            initMarkers(null, zIndexBase, markerList)

            // 本次移动镜头不刷新地图数据
            needRefreshData = false
            // Camera is centred on the marker without a zoom change; the flag set just above keeps
            // this move from reloading points.
            moveMapCenterPoint(LatLng(current.lat!!, current.lon!!), null)

            val attach = current?.attach
            // Points built from user maps carry mapItemData and open the map detail screen with
            // its guid ("" if null). Other points fetch their detail and show the single-point
            // card.
            if (attach != null) {
                val item = attach as? PointItem
                item?.let {
                    if (item.mapItemData != null) {
                        RoverMapDetailActivity.open(
                            requireContext(),
                            item.mapItemData?.guid ?: "",
                            from = "city_map"
                        )
                    } else {
                        if (attach is PointItem) {
                            showBottomDetailViewWithRequest(attach)
                        } else {
                            showBottomDetailViewWithRequest(it)
                        }
                    }

                }

            }

            currentClickItem = current
            return true
        }
        // In route mode a click toggles the marker in routerList rather than opening anything.
        if (currentMode == MODE_NEW_LINE) {
            if (current == null) {
                return true
            }
            addRouterSearchPoint(current)
        }
        if (currentMode == MODE_EDIT_LINE) {

        }
        return true
    }

    fun startNewLineMode() {
    }

    /**
     * Ordered points of the route being built; each change renumbers index from 0.
     */
    var routerList: ArrayList<RoverMapMarkerItem> = ArrayList()

    /**
     * Walking route results keyed by a string of the two endpoint coordinates; it is replaced on
     * every route change so it only holds keys for adjacent pairs.
     */
    private var walkRouteResultMap: HashMap<String, WalkRouteResult> = HashMap()

    /**
     * Toggles the point: removed if present, appended if not. With route [A, B, C], clicking B
     * gives [A, C] with indexes 0 and 1. Only the A–C pair is then checked, and results for A–B
     * and B–C are dropped when the map is replaced.
     */
    fun addRouterSearchPoint(point: RoverMapMarkerItem) {
        val find = routerList.indexOfFirst { it.uuid == point.uuid }
        if (find >= 0) {
            routerList.removeAt(find)
        } else {
            routerList.add(point)
        }

        routerList.forEachIndexed { index, item ->
            item.index = index
            item.updateMarkerStyleType(102, 101)
        }

        val requestCache = HashMap<String, WalkRouteResult>()

        // For an empty or single-point route, routerList.size - 1 is at most 0, so no pairs are
        // visited.
        for (i in 0 until routerList.size - 1) {
            val preItem = routerList[i]
            val nextItem = routerList[i + 1]
            val key = "${preItem.lat}_${preItem.lon}}_${nextItem.lat}_${nextItem.lon}}"
            // 已有的步行路线结果沿用到新的缓存
            if (walkRouteResultMap.containsKey(key)) {
                // A cached result is reused when the coordinate string matches exactly, so any
                // change in a coordinate value gives a new key.
                requestCache[key] = walkRouteResultMap[key]!!
            } else {
                val startPoint = LatLonPoint(preItem.lat!!, preItem.lon!!)
                val endPoint = LatLonPoint(nextItem.lat!!, nextItem.lon!!)
                val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
                Log.d("rover", "start $startPoint, end = $endPoint")
            }
        }

        // Replacing the map keeps only keys seen in this pass; pairs that are no longer adjacent
        // are dropped.
        walkRouteResultMap.clear()
        walkRouteResultMap = requestCache

        // Markers are redrawn with the new style types and indexes.
        initMarkers(null, zIndexBase, markerList)
    }

    // 页面中点击状态，0-普通模式，1-新增路线点，2-编辑状态
    var currentMode = MODE_NORMAL

    companion object {
        const val MODE_NORMAL = 0  //0是初始状态，普通模式，可以地图点标点
        const val MODE_NEW_LINE = 1 //新增点
        const val MODE_EDIT_LINE = 2 //编辑状态
    }

    /**
     * Returns early when the panel is already visible, so callbacks and styles are not applied
     * twice. Otherwise it shows the panel, hides the search group and wires close to
     * hideNewLineGroupView. It then switches to route mode and restyles every marker with 103, 101
     * before redrawing.
     */
    fun showNewLineGroupView() {
        val groupView = view?.findViewById<RoverMapNewLineViewGroup>(R.id.map_new_line_view_group)
        if (groupView != null && groupView.visibility == View.VISIBLE) {
            return
        }
        groupView?.visibility = View.VISIBLE

        val searchGroup =
            view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
        searchGroup?.let {
            ViewVisibilityUtils.setInvisible(it)
        }
        val newLineViewGroup =
            view?.findViewById<RoverMapNewLineViewGroup>(R.id.map_new_line_view_group)
        newLineViewGroup?.configCallback({
            hideNewLineGroupView()
        }, {
            startNewLineMode()
        })

        currentMode = MODE_NEW_LINE  // 进入新增路线模式

        markerList?.forEach {
            it.updateMarkerStyleType(103, 101)
        }
        initMarkers(null, zIndexBase, markerList)
    }

    /**
     * Undoes showNewLineGroupView: shows the search group, removes the panel, empties the route
     * and returns to normal mode. It restyles every marker with 100, 101 and redraws.
     */
    fun hideNewLineGroupView() {
        val searchGroup =
            view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
        searchGroup?.let {
            ViewVisibilityUtils.setVisible(it)
        }

        view?.findViewById<RoverMapNewLineViewGroup>(R.id.map_new_line_view_group)?.let {
            ViewVisibilityUtils.setGone(it)
        }

        routerList.clear()
        currentMode = MODE_NORMAL

        markerList?.forEach {
            it.updateMarkerStyleType(100, 101)
        }
        initMarkers(null, zIndexBase, markerList)
    }

    /**
     * Camera zoom and centre recorded by refreshMapDataAfterChanged while the user location is not
     * being shown.
     */
    var lastZoom: Float? = null
    var lastCenter: LatLng? = null

    /**
     * Ignores a null point; a null guid is sent as "". The success flag is not checked: any
     * non-null detail opens the card, and a null one leaves the screen as it is.
     */
    fun showBottomDetailViewWithRequest(point: PointItem?) {
        if (point == null) {
            return
        }
        val userInfo = dataService.getUserInfo()
        dataService.requestPointDetail(point.guid ?: "", userInfo?.xinYuanData?.guid) { success, data ->
            if (data != null) {
                showBottomDetailView(data)
            }
        }
    }

    /**
     * Does nothing when the detail group is already visible, so the gallery and close listener are
     * only set up when it opens. It hides the search group and fills the gallery from
     * allPointList.
     */
    fun showBottomGalleryView() {
        val detailView = view?.findViewById<RelativeLayout>(R.id.map_detail_view_group)
        if (detailView != null && detailView.visibility == View.VISIBLE) {
            return
        }

        // The right bar margin is saved before the panel changes it, so closeBottomDetailView can
        // put it back.
        marginValueBeforeClose = lastRightBarMarginValue

        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.let {
                ViewVisibilityUtils.setInvisible(it)
            }

        view?.findViewById<RelativeLayout>(R.id.map_detail_view_group)?.let {
            ViewVisibilityUtils.setVisible(it)
        }

        // Filled from allPointList, so gallery positions match the indexes moveCameraByIndex and
        // handleRecommendPoiClick use.
        initGalleryView(
            channel,
            view?.findViewById<RoverLinearRecyclerView>(R.id.rover_citymap_gallery_recycler),
            allPointList
        )

        view?.findViewById<ImageView>(R.id.map_bottom_gallery_close)?.let {
            // Closing also resets the highlighted marker to mode 0, redraws and forgets it.
            it.setOnClickListener {
                closeBottomDetailView()
                currentClickItem?.updateMarkerMode(0)
                initMarkers(null, zIndexBase, markerList)
                currentClickItem = null
            }
        }
    }

    /**
     * Right bar margin captured when a bottom panel opens and restored when it closes; 0 until the
     * first opening.
     */
    var marginValueBeforeClose = 0

    /**
     * Wraps the OperationPoint in a view-type-0 PointItem and binds it to the fixed card view
     * map_bottom_gallery_item through a new RoverGalleryViewHolder. It shows the panel, sets the
     * margin after layout and wires tap, close, navigate and collect. The holder is kept in
     * bottomDetailHolder so collect notifications can update it.
     */
    fun showBottomDetailView(operationPoint: OperationPoint) {
        val pointItem = PointItem()
        pointItem.guid = operationPoint.guid
        pointItem.originGuid = operationPoint.originGuid
        pointItem.name = operationPoint.name
        pointItem.lat = operationPoint.lat
        pointItem.lon = operationPoint.lon
        pointItem.operationPoint = operationPoint

        pointItem.setViewType(0)
        pointItem.title = operationPoint.title
        pointItem.iconPic = operationPoint.iconPic
        pointItem.dingState = operationPoint.dingObjectInfo
        pointItem.dingObjectInfo = operationPoint.dingObjectInfo
        pointItem.cornerPic = operationPoint.cornerPic
        pointItem.cornerPicType = operationPoint.cornerPicType

        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.let {
                ViewVisibilityUtils.setInvisible(it)
            }

        view?.findViewById<RelativeLayout>(R.id.map_detail_view_group)?.let {
            ViewVisibilityUtils.setVisible(it)
        }

        marginValueBeforeClose = lastRightBarMarginValue
        val detailView = view?.findViewById<View>(R.id.map_bottom_gallery_item)

        detailView?.let {
            it.post {
                // Margin is 1.5 times the card's measured height: a 200px card gives 300px,
                // truncated by toInt. Reading the height inside post waits for layout.
                updateRightBarBottomMargin((view?.findViewById<View>(R.id.map_bottom_gallery_item)!!.height * 1.5).toInt(), false)
            }

            it.setOnClickListener {
                val userInfo = dataService.getUserInfo()
                // mapId is read from the user info at tap time, not when the card is built.
                pointItem.mapId = userInfo?.xinYuanData?.guid
                RoverPointDetailActivity.launch(requireContext(), pointItem)
            }
        }

        view?.findViewById<ImageView>(R.id.map_bottom_gallery_close)?.let {
            it.setOnClickListener {
                closeBottomDetailView()
                bottomDetailHolder = null
                currentClickItem?.updateMarkerMode(0)
                initMarkers(null, zIndexBase, markerList)
                currentClickItem = null
            }
        }

        // The card view must exist in the layout; the holder binds to it in place rather than
        // through the gallery adapter.
        val galleryViewHolder = RoverGalleryViewHolder(detailView!!)
        bottomDetailHolder = galleryViewHolder
        galleryViewHolder.bindData(pointItem, 0)
        // Navigation uses the point passed to the listener, so its lat and lon must be non-null.
        galleryViewHolder.setLocationClickListener { pointItem ->
            MapNavigator.navigate(requireActivity(), LatLng(pointItem.lat!!, pointItem.lon!!), pointItem.name)
        }
        // Same login rule as the map collect callback. A set dingFlag on dingState means cancel;
        // otherwise ding. Both callbacks receive the card holder so they can update it.
        galleryViewHolder.setCollectClickListener { item, result ->

            val service = accountService
            if (service != null && service.isLogin().not()) {
                service.startLogin(requireContext())
                return@setCollectClickListener
            }

            if (item == null) {
                return@setCollectClickListener
            }

            if (item.dingState != null && item.dingState!!.dingFlag) {
                dataService.cancelDing(item,
                    UnDingCallback(pointItem, galleryViewHolder)
                    )

            } else {
                dataService.ding(item, CollectSuccessCallback(pointItem, galleryViewHolder, this@RoverTabMapFragment))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Runs only while the detail group is visible, so repeated calls from onCameraChangeFinish do
     * nothing. It swaps the search group back, hides the group and restores the saved margin.
     */
    fun closeBottomDetailView() {
        val detailView = view?.findViewById<RelativeLayout>(R.id.map_detail_view_group)
        if (detailView == null || detailView.visibility != View.VISIBLE) {
            return
        }

        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.let {
                ViewVisibilityUtils.setVisible(it)
            }

        view?.findViewById<RelativeLayout>(R.id.map_detail_view_group)?.let {
            ViewVisibilityUtils.setInvisible(it)
        }

        // Restores the margin saved when the panel opened, undoing both the gallery and the
        // single-card adjustments.
        updateRightBarBottomMargin(marginValueBeforeClose)
    }

    /**
     * Ignores the index that is already current and any index past the end of allPointList, the
     * list the bottom gallery is filled from.
     */
    override fun moveCameraByIndex(index: Int, needMoveCamera: Boolean) {
        Log.d("rover1", "00current position = $currentPosition, index = $index")
        if (currentPosition == index) {
            return
        }

        if (index >= (allPointList?.size ?: 0)) {
            return
        }

        Log.d("rover1", "current position = $currentPosition, index = $index")
        // The marker is matched by the point's roverUUID, not by its guid as in
        // handleRecommendPoiClick.
        val curPointItem = allPointList?.get(index) ?: return

        var current: RoverMapMarkerItem? = null

        markerList?.forEach {
            it.updateMarkerMode(0)
            if (it.uuid == curPointItem.roverUUID()) {
                current = it
            }
        }

        // Only normal mode highlights and moves the camera; in other modes every marker is just
        // reset to mode 0.
        if (currentMode == MODE_NORMAL) {
            if (current == null) {
                return
            }
            current?.updateMarkerMode(1)

            initMarkers(null, zIndexBase, markerList)

            // 本次移动镜头不刷新地图数据
            needRefreshData = false
            moveMapCenterPoint(LatLng(current.lat!!, current.lon!!), null)

            // The same marker becomes currentClickItem so the gallery close button can reset it.
            currentClickItem = current
        }
    }

    /**
     * Links the recommend group to the scroll view. Whenever the group switches, the right bar
     * margin becomes the fragment root height minus the group height: 2000 - 600 = 1400px. The
     * group is then offset by the status bar height, started in state 1, and its search tap
     * launches search when a city is known.
     */
    private fun updateLocationView() {
        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.setSubScrollView(view?.findViewById<RoverTravelMapScrollView>(R.id.rover_travel_map_scrollview))
        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.configSwitchCallback { height ->
                view?.findViewById<View>(R.id.rover_tab_map_fragment)?.let {
                    updateRightBarBottomMargin(it.height - height)
                }
            }

        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.updateViewInfo(ImmersionBar.getStatusBarHeight(requireActivity()))

        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.switchShowState(1)

        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.onSearchClickCallback {
                if (currentProvinceItem != null) {
                    RoverNormalSearchActivity.launch(
                        requireContext(),
                        currentProvinceItem
                    )
                }
            }
    }

    /**
     * Requests labels for the current city; with no city, guidList stays unset. On data it shows
     * the filter row and builds the list with a fixed first entry, then passes it to the filter
     * group. Any exception thrown while building or sending the request is caught and ignored.
     */
    fun initTopFilters() {
        try {
            val request = RoverQueryOptionByGuids()
            currentProvinceItem?.let {
                request.guidList = arrayListOf(it.guid)
            }
            // Fixed option codes, sent as they stand.
            request.options = arrayListOf(1, 2, 20, 1005)
            dataService.queryLabels(request) { _, data ->
                data?.let {
                    view?.findViewById<HorizontalScrollView>(R.id.map_top_filter_scroll)
                        ?.let {
                            ViewVisibilityUtils.setVisible(it)
                        }

                    val mapFilterItemList = ArrayList<MapFilterItem>()
                    val filterItem = MapFilterItem()
                    // Fixed leading entry kept at position 0; the labels follow in the order
                    // returned.
                    filterItem.guid = "057764516096"
                    filterItem.name = "全部"
                    mapFilterItemList.add(filterItem)
                    it.forEach {
                        val item = MapFilterItem()
                        // Null label guids and names become "" so every MapFilterItem holds
                        // non-null strings.
                        item.guid = it.guid ?: ""
                        item.name = it.labelName ?: ""
                        mapFilterItemList.add(item)
                    }

                    view?.findViewById<RoverMapFilterGroup>(R.id.map_top_filter_group)?.let {
                        it.initData(mapFilterItemList, TopFilterListener(this@RoverTabMapFragment))
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Filters are requested before the city check, so they load even with no city. With a city it
     * fills the name, the flag image and the find view, then restarts recommendations from page 1
     * with needShowAtFirstPage true.
     */
    fun initDefaultCityItemData() {
        initTopFilters()

        val cityItem = currentProvinceItem ?: return

        view?.findViewById<TextView>(R.id.city_name)?.let {
            it.text = cityItem.name
        }
        // context!! and the country_icon lookup with !! require the fragment to be attached with
        // its view created.
        Glide.with(context!!).load(cityItem.nationalFlagUrl)
            .into(view?.findViewById<ImageView>(R.id.country_icon)!!)

        view?.findViewById<RoverMapSearchRecommendGroup>(R.id.rover_map_search_recommend_group)
            ?.updateFindView(cityItem)

        currentPageNum = 1
        recommendSearch(currentPageNum, false, true)

    }

    /**
     * Maps keyword records to UserMapItemData, taking guid from objectId and most fields from
     * topic. A record without a topic gives null fields and 0 counts. A null list gives an empty
     * list.
     */
    fun convertData(records: List<PoiKeywordsData>?): List<UserMapItemData> {
        val realDataList = ArrayList<UserMapItemData>()
        records?.let {
            for (i in it.indices) {
                val userMapItemData = UserMapItemData()
                userMapItemData.guid = it[i].objectId
                val data = it[i].topic
                userMapItemData.coverUrl = data?.coverUrl
                userMapItemData.title = data?.topicName
                userMapItemData.mapDesc = data?.title
                userMapItemData.showAddress = data?.showAddress
                userMapItemData.mapId = data?.guid
                userMapItemData.initialViewNum = data?.initialViewNum ?: 0
                userMapItemData.initialCollectionNum = data?.initialCollectionNum ?: 0
                userMapItemData.createUserInfo = data?.createUserInfo
                userMapItemData.dingObjectInfo = data?.dingObjectInfo
                userMapItemData.labelList = data?.labelInfoList
                userMapItemData.viewNum = data?.viewNum ?: 0
                userMapItemData.topic = it[i].topic
                userMapItemData.objectType = it[i].objectType
                userMapItemData.operationPoint = it[i].operationPoint
                realDataList.add(userMapItemData)
            }
        }
        return realDataList
    }

    /**
     * City guid to ProvinceItem, built by initCityDataMap; onMarkerClick looks up marker titles
     * here to tell city markers apart.
     */
    var cityDataMap : HashMap<String, ProvinceItem?> = HashMap<String, ProvinceItem?>()

    /**
     * The same cities in config order, with duplicates kept; initCityLocationMarkers builds
     * markers from it.
     */
    var cityDataList: ArrayList<ProvinceItem> = ArrayList()

    /**
     * Reloads points and closes the bottom panel only when the flag is true. The flag is set back
     * to true after every finished move, so one suppression covers exactly one move.
     */
    override fun onCameraChangeFinish(pos: CameraPosition?) {
        Log.d("rover8", "onCameraChangeFinish - needRefreshData = " + needRefreshData)
        if (needRefreshData) {
            closeBottomDetailView()
            refreshMapDataAfterChanged()
        }
        needRefreshData = true
    }

    /**
     * Zoom falls back to 12 when scaleNum is null. Exactly (0.0, 0.0) is treated as no location: a
     * toast shows instead of moving. With no current city nothing happens.
     */
    fun restoreMapViewLocation() {
        currentProvinceItem?.let {
            val mapZoom = it.scaleNum ?: 12f
            if (it.lat == 0.0 && it.lon == 0.0) {
                Toast.makeText(requireContext(), "无效地址(lat:${it.lat},lon:${it.lon})", Toast.LENGTH_SHORT).show()
            } else {
                moveMapCenterPoint(LatLng(it.lat, it.lon), mapZoom)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Page-view events are paired with onStop, one pair per visible stretch.
        UbtTracker.getInstance().track(PageViewEvent("popin", "popin_map"))
    }

    override fun onStop() {
        super.onStop()
        UbtTracker.getInstance().track(PageViewOutEvent("popin", "popin_map"))
    }

    /**
     * Cleared before camera moves the code starts itself; onCameraChangeFinish restores it.
     */
    var needRefreshData = true

    /**
     * Runs only in normal mode with a context and a map. It sends the visible box, its centre, the
     * truncated zoom (11.7 gives 11) and half the corner-to-corner distance as radius. A 8000m
     * diagonal gives radius 4000. The current filter, user map id and city guid are included.
     */
    fun refreshMapDataAfterChanged() {
        if (currentMode != MODE_NORMAL) {  // 非普通状态不处理
            return
        }
        if (context == null) {
            return
        }
        val map = aMap ?: return
        val zoom = map.cameraPosition.zoom
        Log.d("rover2", "map zoom = " + zoom)

        val visibleRegion = map.projection.visibleRegion

        // farLeft and nearRight are opposite corners, so the distance between them is the diagonal
        // of the visible area in metres.
        val leftPoint = visibleRegion.farLeft
        val rightPoint = visibleRegion.nearRight

        val distance = com.amap.api.maps.AMapUtils.calculateLineDistance(
            leftPoint, rightPoint
        )
        Log.d("rover1", "distance = " + distance)

        val mapCenterPoint = getMapCenterPoint()
        // 未显示用户位置时记录当前镜头位置
        if (!isShowUserLocation) {
            lastZoom = zoom
            lastCenter = mapCenterPoint
        }

        val userInfo = dataService.getUserInfo()
        val mapGuid = userInfo?.xinYuanData?.guid ?: ""

        val request = RoverMapSearchRequest()
        if (currentSelFilterItem != null) {
            // This guid marks a collect query and replaces the label list; any other filter guid
            // is sent as a single label.
            if (currentSelFilterItem?.guid == "1001") {
                request.isQueryCollect = true
            } else {
                request.labelIdList = arrayListOf(currentSelFilterItem?.guid)
            }
        }
        // With no user info the map id is sent as "".
        request.mapId = mapGuid

        request.scale = zoom.toInt()
        request.radius = distance/2

        request.queryScaleConfig = true
        request.cityCode =  currentProvinceItem?.guid
        request.lat = mapCenterPoint?.latitude
        request.lng = mapCenterPoint?.longitude

        request.leftTop = RoverLatLon()
        request.leftTop!!.lat = leftPoint.latitude
        request.leftTop!!.lon = leftPoint.longitude

        request.rightBottom = RoverLatLon()
        request.rightBottom!!.lat = rightPoint.latitude
        request.rightBottom!!.lon = rightPoint.longitude

        dataService.searchMap(request) { success, data ->
            Log.d("rover2", "map search result " + success + ", data = " + data?.userMapList?.size + ", ddd = " + data?.operationPointSimpleList?.size)
            if (success) {
                // Old markers and options are cleared only on success; on failure initTabMapData
                // still runs with the returned data, and when that is null the existing markers
                // stay.
                aMap?.clear()
                markerList?.clear()

                markerOptionsList.clear()
                cityLocationMarkerOptionsList = null
            }
            initTabMapData(zoom, data)
        }
    }

    /**
     * Flattens groups, their data and children into the lookup map and list. A repeated guid
     * overwrites the map entry, while the list keeps both entries.
     */
    fun initCityDataMap() {
        cityDataMap.clear()
        cityDataList.clear()
        cityConfigList?.forEach {
            it.data?.forEach {
                it.children.forEach {
                    cityDataMap[it.guid] = it
                    cityDataList.add(it)
                }
            }
        }
    }

    /**
     * City markers rebuilt by initCityLocationMarkers.
     */
    var realCityLocationMarkerList = ArrayList<RoverMapMarkerItem>()

    /**
     * Marker options for city markers, filled from the bitmap loader callback and handed to
     * cityLocationMarkerOptionsList when zoomed out.
     */
    var realCityLocationMarkerOptionsList = ArrayList<MarkerOptions>()

    /**
     * Clears both lists before the context check, so a detached call still empties them. Each city
     * marker gets the next zIndexBase, or SELECT_ZINDEX when selected. Options are added inside
     * the loader callback. Items with style type -1 or no coordinates add none, so the options
     * list can be shorter than the marker list.
     */
    fun initCityLocationMarkers() {
        realCityLocationMarkerList.clear()
        realCityLocationMarkerOptionsList.clear()

        if (context == null) {
            return
        }
        val markers = MarkerCreator.createMarkers(aMap, cityDataList)
        markers?.let {
            realCityLocationMarkerList.addAll(it)
        }

        Log.d("rover2", "data lisze = " + cityDataList.size + ", realCityLocationMarkerList = " + realCityLocationMarkerList.size)
        realCityLocationMarkerList.forEach {
            // zIndexBase is advanced per marker, so later cities draw above earlier ones and the
            // counter keeps growing across calls.
            it.zIndex = zIndexBase++
            if (it.isSelectMode) {
                it.zIndex = RoverMapDetailFragment.SELECT_ZINDEX
            }


            val context = requireContext()
            MarkerBitmapLoader.loadMarkerBitmap(context, it) { bitmap, roverMapMarkerItem ->
                if (roverMapMarkerItem.currentStyleType == -1) {
                    return@loadMarkerBitmap
                }

                if (roverMapMarkerItem.lat == null || roverMapMarkerItem.lon == null) {
                    return@loadMarkerBitmap
                }

                val option = MarkerOptions()
                option.position(LatLng(roverMapMarkerItem.lat!!, roverMapMarkerItem.lon!!))
                // The title is the marker uuid, which is what onMarkerClick compares against.
                option.title(roverMapMarkerItem.uuid)
                option.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                option.zIndex(roverMapMarkerItem.zIndex)
                option.anchor(roverMapMarkerItem.anchorU, roverMapMarkerItem.anchorV)

                realCityLocationMarkerOptionsList.add(option)
            }
        }
    }

    /**
     * A null list gives an empty result. Each point gets a new OperationPoint filled only with
     * guid, name, reason, ding info, media, pictures and coordinates, which is what the detail
     * views read.
     */
    fun convertPointList(opList: List<OperationPointSimpleItem>?): ArrayList<PointItem> {
        val pointItemList = ArrayList<PointItem>()
        pointItemList?.let {
            it.addAll(opList.orEmpty().map {
                val pointItem = PointItem()
                pointItem.guid = it.guid
                pointItem.lat = it.lat
                pointItem.lon = it.lon
                pointItem.name = it.name
                pointItem.title = it.title
                pointItem.subTitle = it.subTitle
                pointItem.iconPic = it.iconPic
                pointItem.mainPic = it.mainPic
                pointItem.dingState = it.dingObjectInfo
                pointItem.dingObjectInfo = it.dingObjectInfo
                pointItem.showType = it.showType
                pointItem.cornerPic = it.cornerPic
                pointItem.cornerPicType = it.cornerPicType
                pointItem.operationPoint = OperationPoint()
                pointItem.operationPoint?.guid = pointItem.guid
                pointItem.operationPoint?.name = pointItem.name
                pointItem.operationPoint?.recommendReason = it.recommendReason
                pointItem.operationPoint?.dingObjectInfo = it.dingObjectInfo
                pointItem.operationPoint?.mediaInfoList = it.mediaInfoList
                pointItem.operationPoint?.mainPic = it.mainPic
                pointItem.operationPoint?.iconPic = it.iconPic
                pointItem.operationPoint?.lat = it.lat
                pointItem.operationPoint?.lon = it.lon
                pointItem

            })
        }
        return pointItemList
    }

    /**
     * Drops items missing a coordinate or with either one exactly 0.0: (31.2, 0.0) is dropped.
     * Kept items carry mapItemData, which makes onMarkerClick open the map detail screen for them.
     */
    fun convertMapItemList(opList: List<UserMapItemData>?): ArrayList<PointItem> {
        val pointItemList = ArrayList<PointItem>()
        pointItemList.let {
            it.addAll(opList.orEmpty()
                .filter { it.lat != null && it.lon != null && it.lat != 0.0 && it.lon != 0.0 }.map {
                    val pointItem = PointItem()
                    pointItem.guid = it.guid
                    pointItem.lat = it.lat
                    pointItem.lon = it.lon
                    pointItem.name = it.name
                    pointItem.title = it.title
                    pointItem.subTitle = it.mapDesc
                    pointItem.iconPic = it.coverUrl
                    pointItem.mainPic = it.mainPic
                    pointItem.dingState = it.dingObjectInfo
                    pointItem.dingObjectInfo = it.dingObjectInfo
                    pointItem.mapItemData = it
                pointItem

            })
        }
        return pointItemList
    }

    /**
     * Three passes with a guid set: dinged points first, then showType 1 points not yet taken,
     * then every point whose guid was not taken. [A plain, B showType 1, C dinged] becomes [C, B,
     * A]. Duplicates among plain points are all kept, but a plain point sharing a guid with an
     * earlier pick is dropped.
     */
    fun orderPointItemList() {
        val newData = ArrayList<PointItem>()
        val hotMap = HashMap<String?, PointItem>()
        allPointList?.forEach {
            if (it.dingObjectInfo?.dingFlag == true) {
                newData.add(it)
                hotMap[it.guid] = it
            }
        }

        allPointList?.forEach {
            if (it.showType == 1 && hotMap.containsKey(it.guid).not()) {
                newData.add(it)
                hotMap[it.guid] = it
            }
        }

        allPointList?.forEach {
            if (hotMap.containsKey(it.guid).not()) {
                newData.add(it)
            }
        }

        newData?.forEach {
            Log.d("rover8","after order = " + it.name + " lat = " + it.lat + " lon = " + it.lon + ", map = " + it.mapItemData)
        }
        // allPointList is replaced by a new list, so references to the old list stop tracking it.
        allPointList = newData
    }

    /**
     * A null result keeps the previous lists and markers and only redraws. Otherwise lists are
     * rebuilt with operation points before user maps, reordered, and markers recreated. Below zoom
     * 10 with no point markers, city markers are used instead: zoom 8.5 with an empty result shows
     * cities.
     */
    fun initTabMapData(
        zoom: Float,
        result: MapSearchResult?
    ) {
        if (context == null) {
            return
        }

        if (result != null) {
            // All three lists are nulled first, so a missing part of the result leaves no stale
            // points.
            currentPointItemList = null
            userMapPointList = null
            allPointList = null

            val opList = result.operationPointSimpleList
            if (opList != null) {
                currentPointItemList = convertPointList(opList)
            }

            val mapList = result.userMapList
            mapList?.let {
                userMapPointList = convertMapItemList(mapList)

                Log.d("rover8", "map size = " + userMapPointList?.size)
            }

            allPointList = ArrayList()
            currentPointItemList?.let { allPointList?.addAll(it) }
            userMapPointList?.let { allPointList?.addAll(it) }


            Log.d("rover2", "map list = " + result.userMapList?.size + ", userMapPointList = " + userMapPointList?.size)
            orderPointItemList()

            allPointList?.let {
                markerList = MarkerFactory.createMarkers(aMap, it)
            }
        }

        Log.d("rover2", "markerlist = " + markerList?.size + " zoom = " + zoom + ", real = " + realCityLocationMarkerOptionsList.size)
        // City markers appear only when zoomed out below 10 and no point marker exists; any point
        // marker keeps them hidden.
        if (zoom < 10.0f) {
            if (markerList == null || markerList?.size == 0) {
                initCityLocationMarkers()
                cityLocationMarkerOptionsList = realCityLocationMarkerOptionsList
            }
        }
        // Runs on every call, including a null result, so the map is always redrawn with the
        // current marker list.
        initMarkers(null, zIndexBase, markerList)
    }

    /**
     * A null activity is skipped. From API 23 the status bar becomes transparent with dark icons;
     * older versions only get the fitsSystemWindows setting. Exceptions are printed and swallowed.
     */
    private fun initNavigation(context: Activity?, isFullScreen: Boolean) {
        if (context == null) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.color_transparent)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(isFullScreen)
                    .init()
            } else {
                ImmersionBar.with(context)
                    .fitsSystemWindows(isFullScreen)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Attaches a TabFactory as info provider for tab 1, the index registerTabBasicInfo uses for
     * this tab.
     */
    override fun registerPageTab(context: Context?) {
        TabManager.getInstance().getTab(1)
            .setTabInfoProvider(TabFactory())

    }

    /**
     * A null context skips registration; otherwise the tab is registered at index 1 with tag
     * "map".
     */
    override fun registerTabBasicInfo(context: Context?) {
        context ?: return
        registerTabBasicInfo(
            context,
            "目的地",
            R.mipmap.rover_tabbar_map_unselected,
            R.mipmap.rover_tabbar_map_selected,
            1,
            "map"
        )
    }

    /**
     * Builds unselected and selected TabStyle objects that differ only in colour resource and
     * icon, both with size 10 text and the same title. It then adds one TabConfig for the index
     * and tag.
     */
    private fun registerTabBasicInfo(
        context: Context,
        text: String,
        unSelectId: Int,
        selectId: Int,
        index: Int,
        tag: String
    ) {
        val resources = context.resources

        val unSelectedTextColor = ResourcesCompat.getColor(
            resources,
            R.color.mine_tab_unselect_color,
            null
        )

        val unselectedStyle = TabStyle()
        unselectedStyle.setTextColor(unSelectedTextColor)
        unselectedStyle.setTitle(text)
        unselectedStyle.setTextSize(10)
        unselectedStyle.setIconRes(unSelectId)

        val selectedStyle = TabStyle()
        val selectedTextColor = ResourcesCompat.getColor(
            resources,
            R.color.mine_tab_select_color,
            null
        )
        selectedStyle.setTextColor(selectedTextColor)
        selectedStyle.setTitle(text)
        selectedStyle.setTextSize(10)
        selectedStyle.setIconRes(selectId)

        val tabConfig = TabConfig()
        tabConfig.setIndex(index)
        tabConfig.setTag(tag)
        tabConfig.setSelectedStyle(selectedStyle)
        tabConfig.setUnselectedStyle(unselectedStyle)

        TabManager.getInstance().addTabConfig(tabConfig)
    }

    override fun showBackIcon(): Boolean {
        return false
    }

    /**
     * Layout inflated for this fragment; the view ids looked up throughout come from it.
     */
    override fun getContentViewId() = R.layout.rover_tab_map_layout

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoginSuccess() {

    }

    override fun onLoginCancel() {

    }

    override fun onLoginFailure() {

    }

    override fun onLogout() {

    }
}
