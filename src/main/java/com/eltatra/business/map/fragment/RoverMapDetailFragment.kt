/*
 * Shows one map, chosen by mapID, on an AMap view: its content points, its itinerary polylines and
 * numbered stop markers, and the user's position, with a horizontal card gallery kept in step with
 * the map. initMap sets up the map. Once the map loads, initData fetches the detail and then the
 * content through MapContentCallback, which feeds initGalleryView. Gallery scrolls and marker taps
 * both go to moveCameraByIndex, which rebuilds markerList and redraws through initMarkers; every
 * redraw clears the map and re-adds the stored polylines, pins and marker options. Collect and
 * uncollect actions branch on channel, and local "ping"/"unping" broadcasts update the gallery's
 * collect state. setInitData must run before onCreate and before the first data load, because both
 * read channel and mapID.
 */
package com.eltatra.business.map.fragment

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.gyf.barlibrary.ImmersionBar
import com.hello.common.ui.dialog.AlertDialogHelper
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.permission.PermissionHelper
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.mapbundle.LocationHelper
import com.cytavel.mapbundle.MapStyleManager
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.callback.ActionResult
import com.eltatra.business.dialog.RoverCollectPromptDialog
import com.eltatra.business.map.RoverGalleryAdapter
import com.eltatra.business.map.RoverMapLinearLayoutManager
import com.eltatra.business.map.RoverMapNotesActivity
import com.eltatra.business.map.ext.onSingleClick
import com.eltatra.business.map.marker.MarkerBitmapLoader
import com.eltatra.business.map.marker.MarkerCollisionHelper
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.polyline.TexturedPolyline
import com.eltatra.business.map.router.RoverRouterSearcher
import com.eltatra.business.map.widget.RoverLinearRecyclerView
import com.eltatra.business.model.ItemLayoutInfo
import com.eltatra.business.repo.model.entity.MapStyleItem
import com.eltatra.business.repo.model.entity.StyleJson
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.business.search.model.DingObjectInfo
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.map.MapNavigator
import com.eltatra.support.scope.locator.ServiceLocator.queryDataService
import com.yanzhenjie.permission.AndPermission

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 地图详情页：展示地图内容点、行程线路及用户位置，
 * 并按渠道（topic / city_map / my / collect）处理收藏与取消收藏的交互。
 */
open class RoverMapDetailFragment @JvmOverloads constructor(
	var globalViewAtFirst: Boolean = false
) : BaseFragment(), AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
	/**
	 * Assigned in initMap from roverMapView; null before that. Most uses are null-safe, but
	 * moveCamera(list), getMapCenterPoint and the user-location pin use it with !!, so they need
	 * initMap to have run.
	 */
	var aMap: AMap? = null
	/**
	 * Looked up in onViewCreated through getMapViewId; the fragment's lifecycle callbacks are
	 * forwarded to it.
	 */
	var roverMapView: MapView? = null

	/**
	 * Created by showBottomSheet and released and dropped in onDestroy.
	 */
	private var bottomSheet: RoverMapListFragment? = null

	/**
	 * When non-empty, initMarkers re-adds every option in it after each clear of the map.
	 */
	var cityLocationMarkerOptionsList: ArrayList<MarkerOptions>? = null

	/**
	 * Set only on a successful fetchMapDetail in initData; the notes button, marker taps,
	 * click2ShowMapPoints and collectClick read it.
	 */
	var detail: MapDetailData? = null

	val dataService: UserRelationService = queryDataService("USERRELATION_DATESERVICE")

	/**
	 * Set by setInitData; the code compares it with "topic", "city_map", "my" and "collect".
	 */
	var channel = ""

	var contentList: MapDetailData? = null

	/**
	 * The gallery's item list, set by initGalleryView; moveCameraByIndex indexes into it, and
	 * markerList is built from it in the same order.
	 */
	var currentPointItemList: ArrayList<PointItem>? = null

	/**
	 * 值为-1时，代表其没有点击过，记录点击过后的地图内容列表中索引
	 */
	var currentPosition = -1

	/**
	 * Taken from the layout in onCreateView and replaced by the view passed to initGalleryView.
	 */
	var currentShowRecyclerView: RoverLinearRecyclerView? = null

	/**
	 * The selected item from the last initMarkers call. It is passed again when the map is redrawn
	 * for collisions or for the location pin, and its viewType 2 decides whether track markers are
	 * drawn.
	 */
	var currentMarkerPointItem: PointItem? = null

	/**
	 * Set to true just before collectClick starts login. The next onResume then reloads only if
	 * the login state changed, and resets it.
	 */
	var ignoreUpdate = false
	/**
	 * The itinerary tracks read by local route planning, polyline building and the bottom sheet.
	 */
	var currentTrackList: List<RoverTrackItem>? = null

	/**
	 * 定位所需的权限
	 */
	val locationNecessaryPermissions: String = Manifest.permission.ACCESS_FINE_LOCATION
	/**
	 * Built in initGalleryView; the collect broadcasts and pending collect changes update its
	 * state.
	 */
	var galleryAdapter: RoverGalleryAdapter? = null
	/**
	 * Reset to false after each detail fetch. adjustMapCamera sets it, so only the first camera
	 * move after a fetch applies the stored zoom.
	 */
	var hasScaled = false
	/**
	 * A cached list for the bottom sheet. It is cleared when the sheet reports removed data, so
	 * the next tap fetches it again.
	 */
	var mapPoiList: ArrayList<PointItem>? = null
	/**
	 * initLat, initLon and initScaleNum come from the detail. adjustMapCamera uses them once and
	 * then sets all three to null.
	 */
	var initLat: Double? = null
	var initLon: Double? = null
	var initScaleNum: Float? = null
	/**
	 * Set after the first initData in onMapLoaded. Until then onResume reloads only on a login
	 * change.
	 */
	var isMapLoaded = false
	/**
	 * Set when the bottom sheet removes data. On the my channel, initGalleryView then finishes the
	 * activity if the reloaded list is empty; otherwise the flag is cleared.
	 */
	var isRefreshAfterRemoveData = false
	/**
	 * The gallery height last applied to the right bar. adjustRightBarBottomMargin skips the
	 * update when the height is unchanged.
	 */
	var lastAdjustHeight: Int = -1

	/**
	 * 上一次 onResume 时的登录状态，登录状态变化后需要重新加载数据
	 */
	var lastLoginState: Boolean? = null
	/**
	 * Recorded by updateRightBarBottomMargin when record is true.
	 */
	var lastRightBarMarginValue = 0

	/**
	 * 记录上次的滑动位置
	 */
	var lastScrollPosition = -2

	var mapContentList: ArrayList<PointItem>? = null

	/**
	 * One entry per gallery item, in gallery order, rebuilt on every moveCameraByIndex, so
	 * currentPosition also indexes it.
	 */
	var markerList: ArrayList<RoverMapMarkerItem>? = null

	// 以marker的uuid为key的样式信息
	var markerStyleMap: HashMap<String, MapStyleItem>? = null

	var mapID = ""

	/**
	 * 记录下一个marker的zindex值，后续每次添加一个行程marker，就 ++
	 */
	var zIndexBase = NORMAL_ZINDEX

	// 展示的折线叠加布局
	var polylineOverlayList = ArrayList<TexturedPolyline>()

	// 行程中各点的marker数据
	val trackMarkerList = ArrayList<RoverMapMarkerItem>()

	/**
	 * Created in onCreate; initPolylinesByDefault uses it to plan drive routes off the main
	 * thread.
	 */
	var roverRouter: RoverRouterSearcher? = null

	val accountService: AccountService? = ServiceRouter.getService(AccountService::class.java)

	val handler = Handler()

	/**
	 * 待处理的收藏状态变更，key为mapId，value为是否收藏
	 */
	var pendingDingMap = HashMap<String, Boolean>()

	/**
	 * Cycles NORMAL to USER_LOCATION_1 to USER_LOCATION_2 on repeated location taps; the
	 * global-view button resets it to NORMAL.
	 */
	var showMode = SHOW_MODE_NORMAL

	/**
	 * Options of the content markers actually drawn by initMarkers. They are added inside the
	 * bitmap-loader callbacks, so the list can fill in after initMarkers returns;
	 * updateMapMarkerAndPolylines redraws from it.
	 */
	var markerOptionsList = ArrayList<MarkerOptions>()

	/**
	 * Built by initTrackMarkers. It is drawn by initMarkers only when the selected item has
	 * viewType 2, and always by updateMapMarkerAndPolylines.
	 */
	var trackMarkerOptionsList = ArrayList<MarkerOptions>()

	/**
	 * 当前选中的点，触发依赖于点击展示的行程单的item
	 */
	var triggerShowPositionByClick = -1

	/**
	 * False on the my channel, when globalViewAtFirst is set, or when the detail has no scale. The
	 * first scroll then selects without moving the camera, shows all points instead, and sets this
	 * back to true.
	 */
	var autoScrollToFirstItem = true

	/**
	 * 用户位置的大头针
	 */
	var userLocationMarkerOption: MarkerOptions? = null

	/**
	 * 监听收藏与取消收藏的广播
	 */
	var receiver: BroadcastReceiver = object : BroadcastReceiver() {

		// Both actions carry the map id in the "mapId" extra and pass it on to the overridable
		// notify hooks; other actions are ignored.
		override fun onReceive(context: Context?, intent: Intent?) {
			when (intent?.action) {
				"com.eltatra.action.ping" -> {
					val mapId = intent?.getStringExtra("mapId")
					Log.d("rover2", "ping broadcast = $mapId")
					onPingSuccessNotify(mapId)
				}
				"com.eltatra.action.unping" -> {
					val mapId = intent?.getStringExtra("mapId")
					Log.d("rover2", "ping unbroadcast = $mapId")
					onUnPingSuccessNotify(mapId)
				}
			}
		}
	}

	/**
	 * When the permission is already held, it shows the location at once. Otherwise it asks at
	 * runtime. If the permission is always denied, it offers the settings dialog and checks again
	 * when that dialog returns.
	 */
	protected open fun locationPermission() {
		if (context == null) return
		if (!AndPermission.hasPermissions(this, locationNecessaryPermissions)) {
			AndPermission.with(this)
					.runtime()
					.permission(locationNecessaryPermissions)
					.onGranted {
						onLocationPermissionSuccess()
					}
					.onDenied { permissionList ->
						if (AndPermission.hasAlwaysDeniedPermission(this, locationNecessaryPermissions)) {
							PermissionHelper.showPermissionSettingDialog(context, permissionList) {
								if (AndPermission.hasPermissions(this@RoverMapDetailFragment, locationNecessaryPermissions)) {
									onLocationPermissionSuccess()
								} else {
									onLocationPermissionFailed()
								}
							}
						} else {
							onLocationPermissionFailed()
						}
					}.start()
		} else {
			// 已有权限时直接展示用户位置
			onLocationPermissionSuccess()
		}
	}

	/**
	 * Each call goes one step further in showMode and picks a zoom. From NORMAL it moves to
	 * USER_LOCATION_1 at zoom 14.95, from USER_LOCATION_1 to USER_LOCATION_2 at zoom 16, and
	 * USER_LOCATION_2 stays at 16. So a first tap frames at 14.95 and later taps at 16.
	 */
	open fun onLocationPermissionSuccess() {
		var zoom = 14.95f
		if (showMode == SHOW_MODE_USER_LOCATION_1) {
			showMode = SHOW_MODE_USER_LOCATION_2
			zoom = 16f
		} else if (showMode == SHOW_MODE_NORMAL) {
			zoom = 14.95f
			showMode = SHOW_MODE_USER_LOCATION_1
		} else if (showMode == SHOW_MODE_USER_LOCATION_2) {
			zoom = 16f
		}
		// The map is cleared and redrawn without the previous pin before the new pin is added, so
		// only one pin shows.
		userLocationMarkerOption = null
		initMarkers(currentMarkerPointItem, NORMAL_ZINDEX, markerList, true)
		// The location arrives asynchronously. The pin is added and the camera moved only on
		// success; a failure just shows a toast from showUserLocationMarker.
		showUserLocationMarker { location ->
			userLocationMarkerOption = MarkerOptions()
					.position(location)
					.icon(
							BitmapDescriptorFactory.fromResource(R.drawable.cur_position)
					)
					.zIndex(100f)
					.rotateAngle(180f)
					.anchor(0.5f, 1f)

			// 将大头针添加到地图
			aMap!!.addMarker(userLocationMarkerOption)
			moveMapCenterPoint(location, zoom)
		}
	}

	/**
	 * When the location service is enabled, a denied permission does nothing further.
	 */
	private fun onLocationPermissionFailed() {
		// 获取定位权限失败时，如果定位服务没开启，展示用户开启定位服务的引导视图
		val serviceDisabled = !LocationHelper.isLocationServiceEnabled(requireContext())

		if (serviceDisabled) {
			showLocationServiceView()
		}
	}

	/**
	 * Any exception from dismiss, for example when the window is already gone, is printed and
	 * swallowed.
	 */
	private fun safeDismiss(dialog: Dialog?) {
		if (dialog != null) {
			try {
				dialog.dismiss()
			} catch (e: Exception) {
				e.printStackTrace()
			}

		}
	}

	/**
	 * 展示用户定位服务未开启时，让用户开启定位服务的引导视图
	 */
	protected open fun showLocationServiceView() {
		// The dialog is screen width minus 64dp wide and cannot be cancelled by touch or back;
		// only its two buttons close it.
		val contentView = LayoutInflater.from(context)
				.inflate(R.layout.main_location_service_dialog, null)
		val width: Long = Resources.getSystem().displayMetrics.widthPixels.toLong()

		val dialog: EasyBikeDialog? = EasyBikeDialog.Builder(context)
				.setCanceledOnTouchOutside(false)
				.setContentView(contentView)
				.create()
		dialog?.setWidth(((width - DimensionUtils.dp2px(context, 64F)).toInt()))
		dialog?.setCancelable(false)

		dialog?.show()

		contentView.findViewById<View>(R.id.agreement_tv).setOnClickListener {
			safeDismiss(dialog)

			val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
			try {
				// If no activity handles the location-settings action, the general settings screen
				// opens instead.
				startActivity(intent)
			} catch (e: ActivityNotFoundException) {
				startActivity(Intent("android.settings.SETTINGS"))
			}
		}
		contentView.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
			safeDismiss(dialog)
		}
	}

	/**
	 * ping了之后对数据进行更新
	 */
	protected open fun onPingSuccessNotify(mapId: String?) {
		galleryAdapter?.updateDingState(mapId, true)
	}

	/**
	 * 通知更新数据
	 */
	protected open fun onUnPingSuccessNotify(mapId: String?) {
		galleryAdapter?.updateDingState(mapId, false)
	}

	/**
	 * Must be called before onCreate, which reads channel through isMyChannel, and before the
	 * first initData, which needs a non-empty mapID.
	 */
	fun setInitData(mapID: String, from: String) {
		this.mapID = mapID
		channel = from
	}

	/**
	 * The saved state goes to the map view before initMap reads its map; initViews needs the view
	 * that exists by this callback.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		initViews()
		roverMapView?.onCreate(savedInstanceState)
		initMap()
		if (showBackIcon()) {
			view?.findViewById<ImageView>(R.id.map_back_icon)?.visibility = View.VISIBLE
		} else {
			view?.findViewById<ImageView>(R.id.map_back_icon)?.visibility = View.GONE
		}
	}

	/**
	 * Subclasses override this to hide the back icon.
	 */
	protected open fun showBackIcon(): Boolean = true

	override fun onCameraChange(pos: CameraPosition?) {
	}

	/**
	 * After each camera move ends, if the collision helper reports that the visible set should
	 * change, the markers are redrawn around the current selection.
	 */
	override fun onCameraChangeFinish(pos: CameraPosition?) {
		markerList?.let {
			val isChanged = MarkerCollisionHelper.needCollision(it)
			Log.d("rover3", "need collision = ${isChanged}")
			if (isChanged) {
				initMarkers(currentMarkerPointItem, NORMAL_ZINDEX, markerList, true)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val intentFilter = IntentFilter().apply {
			addAction("com.eltatra.action.ping")
			addAction("com.eltatra.action.unping")
		}

		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, intentFilter)

		// With this flag false, the first scroll selection leaves the camera alone and frames all
		// points instead.
		if (isMyChannel() || globalViewAtFirst) {
			autoScrollToFirstItem = false
		}
		roverRouter = RoverRouterSearcher(requireContext())
	}

	override fun onDestroy() {
		super.onDestroy()
		aMap?.removeOnCameraChangeListener(this)

		roverMapView?.onDestroy()
		bottomSheet?.release()
		bottomSheet = null
		Log.d("rover", "on destroy = $aMap, rover map = $roverMapView")
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
	}

	override fun onLowMemory() {
		super.onLowMemory()
		roverMapView?.onLowMemory()
	}

	override fun onPause() {
		super.onPause()
		roverMapView?.onPause()
	}

	/**
	 * Each recorded change is replayed as a ping or unping notification on the main thread, and
	 * the map is cleared after the replay so nothing is applied twice.
	 */
	fun dealPendingDingActions() {
		if (pendingDingMap.isNotEmpty()) {
			GlobalScope.launch(Dispatchers.Main) {
				pendingDingMap.forEach { (mapId, isDing) ->
					if (isDing) {
						onPingSuccessNotify(mapId)
					} else {
						onUnPingSuccessNotify(mapId)
					}
				}
				pendingDingMap.clear()
			}
		}
	}

	/**
	 * Before the map has loaded, or after a login started by collectClick, data is reloaded only
	 * if a previous login state exists and differs. Otherwise every resume reloads. Example: the
	 * user was logged out when login started; on return isLogin is true while lastLoginState is
	 * false, so initData runs.
	 */
	override fun onResume() {
		super.onResume()
		roverMapView?.onResume()
		val isLogin = accountService?.isLogin() == true
		if (!isMapLoaded || this.ignoreUpdate) {
			lastLoginState?.let {
				if (it != isLogin) {
					initData()
				}
			}
		} else {
			initData()
		}
		ignoreUpdate = false
		lastLoginState = isLogin


		LocationHelper.requestLocation(requireContext()) { location ->
			Log.d("rover1", "location = ${location?.adCode} cityCode = ${location?.city}")
			// The current position is reported to the data service whenever a location arrives.
			location?.latitude?.let {
				location.longitude.let { lon ->
					dataService.updateLocation(location.latitude, location.longitude)
				}
			}
		}
		dealPendingDingActions()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		roverMapView?.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// currentShowRecyclerView was already set in onCreateView, so the size callback attaches
		// to the layout's gallery.
		roverMapView = view.findViewById(getMapViewId())

		// 列表尺寸变化时，重新调整地图右侧控制栏的底部边距
		currentShowRecyclerView?.configSizeChangeCallback { _, _ ->
			adjustRightBarBottomMargin()
		}

		if (channel != "city_map") {
			view.findViewById<ImageView>(R.id.rover_map_hide_gallery_icon)?.let { ViewVisibilityUtils.visible(it) }
		}

		if (isMyChannel()) {
			view.findViewById<ImageView>(R.id.rover_map_notes)?.let { ViewVisibilityUtils.invisible(it) }
			view.findViewById<LinearLayout>(R.id.rover_user_xinyuan_title)?.let { ViewVisibilityUtils.visible(it) }
		}
	}

	/**
	 * Both branches switch the marker to mode 1; the topic branch only adds logging.
	 */
	fun initSelectMarkerType(item: RoverMapMarkerItem) {
		if (channel == "topic") {
			item.updateMarkerMode(1)
			Log.d("rover2", "select name = ${item.title}, select = ${item.currentStyleType}")
		} else {
			item.updateMarkerMode(1)
		}
	}

	/**
	 * Marker点击事件处理，滚动列表到被点击marker对应的内容
	 */
	override fun onMarkerClick(marker: Marker?): Boolean {
		detail?.pointList?.let { list ->
			// 计算当前点击的marker点在列表中的idx
			for (index in list.indices) {
				if (list[index].roverUUID() == marker?.title) {
					triggerShowPositionByClick = index
					currentShowRecyclerView?.scrollToIndex(index)
				}
			}
		}
		return true
	}

	fun initViews() {
		view?.findViewById<ImageView>(R.id.map_back_icon)?.let { backIcon ->
			val params = backIcon.layoutParams as ConstraintLayout.LayoutParams
			activity?.let {
				// Moves the back icon below the status bar.
				params.topMargin = ImmersionBar.getStatusBarHeight(it)
			}
			backIcon.setOnClickListener {
				activity?.finish()
			}
		}
		view?.findViewById<ImageView>(R.id.rover_map_self_icon)?.setOnClickListener {
			click2ShowUserLocation()
		}
		view?.findViewById<ImageView>(R.id.rover_map_global_icon)?.setOnClickListener {
			// Resetting the mode makes the next location tap start again at zoom 14.95.
			showMode = SHOW_MODE_NORMAL
			click2ShowMapPoints()
		}
		view?.findViewById<ImageView>(R.id.rover_map_hide_gallery_icon)?.setOnClickListener {
			// 切换内容列表的显示与隐藏
			val gallery = view?.findViewById<RoverLinearRecyclerView>(R.id.rover_map_gallery_recycler)
			val notes = view?.findViewById<ImageView>(R.id.rover_map_notes)
			val hideIcon = view?.findViewById<ImageView>(R.id.rover_map_hide_gallery_icon)
			// When the gallery is hidden, the bar margin drops to 10dp. When it is shown, the
			// margin update is posted so that the gallery's measured height is read after layout.
			if (gallery != null && gallery.isShown) {
				ViewVisibilityUtils.gone(gallery)
				notes?.let { ViewVisibilityUtils.gone(it) }
				hideIcon?.setImageResource(R.mipmap.rover_gallery_item_open_icon)
				updateRightBarBottomMargin(DimensionUtils.dp2px(10))
				lastAdjustHeight = DimensionUtils.dp2px(10)
			} else {
				gallery?.let { ViewVisibilityUtils.visible(it) }
				notes?.let { ViewVisibilityUtils.visible(it) }
				hideIcon?.setImageResource(R.mipmap.rover_galler_item_close_icon)
				gallery?.post {
					view?.findViewById<RoverLinearRecyclerView>(R.id.rover_map_gallery_recycler)?.let { shownGallery ->
						updateRightBarBottomMargin(shownGallery.height)
						lastAdjustHeight = shownGallery.height
					}
				}
			}
		}
		view?.findViewById<ImageView>(R.id.rover_map_notes)?.onSingleClick {
			if (detail != null) {
				RoverMapNotesActivity.start(requireContext(), detail!!)
			}
		}
		view?.findViewById<ImageView>(R.id.rover_map_list)?.onSingleClick {
			// Uses the cached list when it is present; otherwise it fetches the list first.
			if (mapPoiList.isNullOrEmpty()) {
				fetchMapPoiListAndShowBottomSheet()
			} else {
				showBottomSheet()
			}
		}
	}

	/**
	 * Fetches page 1 with up to 200 items. On the my channel, every item with contentType 1 is
	 * given an operation point and marked as collected, and objectType is copied from contentType.
	 * The sheet is shown even when the fetch fails.
	 */
	private fun fetchMapPoiListAndShowBottomSheet() {
		dataService.fetchMapContentPage(mapID, 1, 200) { isSuccess, data ->
			if (isSuccess && data?.data != null) {
				mapPoiList = data.data
				if (isMyChannel()) {
					mapPoiList?.forEach { item ->
						if (item.contentType == 1 && item.operationPoint == null) {
							item.operationPoint = OperationPoint()
						}
						item.operationPoint?.let { operationPoint ->
							if (item.contentType == 1 && operationPoint.dingObjectInfo == null) {
								val info = DingObjectInfo()
								info.dingFlag = true
								operationPoint.dingObjectInfo = info
							}
						}
						item.objectType = item.contentType
					}
				}
			}
			showBottomSheet()
		}
	}

	/**
	 * The camera starts at zoom 4 until data arrives. Marker clicks and camera changes are routed
	 * back to this fragment.
	 */
	open fun initMap() {
		roverMapView?.loadWorldVectorMap(true)
		Log.d("rover1", "roverMapView = $roverMapView")
		this.aMap = roverMapView?.map

		aMap?.apply {
			setMapCustomEnable(true)
			showMapText(true)

			setCustomMapStyle(
				CustomMapStyleOptions()
					.setEnable(true)
					.setStyleId(MapStyleManager.getInstance().getMapConfig().getStyleId())
			)

			moveCamera(CameraUpdateFactory.zoomTo(4f))

			// 隐藏缩放按钮
			uiSettings.isZoomControlsEnabled = false

			// 不允许旋转
			uiSettings.isRotateGesturesEnabled = false
			this.setOnMapLoadedListener {
				this@RoverMapDetailFragment.onMapLoaded()
			}
			// 设置marker的监听
			this.setOnMarkerClickListener(this@RoverMapDetailFragment)
			// 地图状态变化
			this.addOnCameraChangeListener(this@RoverMapDetailFragment)
		}
	}

	/**
	 * isMapLoaded becomes true only after this first load, so resumes before it reload only on a
	 * login change.
	 */
	open fun onMapLoaded() {
		initData()
		isMapLoaded = true
	}

	/**
	 * 清空地图后重新添加marker与折线，并根据折线调整视角
	 */
	fun updateMapMarkerAndPolylines() {
		aMap?.clear()

		for (markerOpt in markerOptionsList) {
			aMap?.addMarker(markerOpt)
		}

		for (trackMarkerOpt in trackMarkerOptionsList) {
			aMap?.addMarker(trackMarkerOpt)
		}

		// 存储折线上所有的点，用于后续的视角变化
		val trackList = ArrayList<LatLng>()
		for (polyline in polylineOverlayList) {
			polyline.addToMap(aMap)
			trackList.addAll(polyline.options.points)
		}

		if (trackList.isNotEmpty()) {
			moveCamera(trackList)
		}
	}

	/**
	 * Page-view events are sent only for the topic and my channels; onStop sends the matching exit
	 * events.
	 */
	override fun onStart() {
		super.onStart()
		if (channel == "topic") {
			val event = PageViewEvent("popin", "popin_albumMapList")
			UbtTracker.getInstance().track(event)
		} else if (isMyChannel()) {
			val event = PageViewEvent("popin", "popin_myMap")
			UbtTracker.getInstance().track(event)
		}
	}

	override fun onStop() {
		super.onStop()
		if (channel == "topic") {
			val event = PageViewOutEvent("popin", "popin_albumMapList")
			UbtTracker.getInstance().track(event)
		} else if (isMyChannel()) {
			val event = PageViewOutEvent("popin", "popin_myMap")
			UbtTracker.getInstance().track(event)
		}
	}

	/**
	 * Each redraw clears the map (when clearMap is true) and adds, in order, the polylines, the
	 * user pin, the city markers, the track markers if item has viewType 2, and then the
	 * collision-filtered content markers. Content bitmaps load through a callback, so
	 * markerOptionsList is refilled there. Items with style type -1, which moveCameraByIndex gives
	 * to viewType 1 and 2 entries, are not drawn.
	 */
	fun initMarkers(
		item: PointItem?,
		indexBase: Float,
		list: List<RoverMapMarkerItem>?,
		clearMap: Boolean = true
	) {
		if (context == null) return

		if (clearMap) {
			aMap?.clear()
		}

		currentMarkerPointItem = item

		for (polyline in polylineOverlayList) {
			polyline.addToMap(aMap)
		}

		userLocationMarkerOption?.let {
			aMap?.addMarker(it)
		}

		if (this.cityLocationMarkerOptionsList != null && this.cityLocationMarkerOptionsList!!.size > 0) {
			for (cityMarkerOptions in this.cityLocationMarkerOptionsList!!) {
				aMap?.addMarker(cityMarkerOptions)
			}
		}

		if (item != null && item.viewType == 2) {
			for (trackMarker in trackMarkerOptionsList) {
				aMap?.addMarker(trackMarker)
			}
		}

		this.zIndexBase = indexBase
		markerOptionsList.clear()
		if (list != null) {
			Log.d("rover3", "collision = before")
			val newList = MarkerCollisionHelper.filterCollision(aMap, list)
			Log.d("rover3", "collision = ${newList?.size}")
			newList?.forEach { marker ->
				val zIndex = if (marker.isSelectMode()) SELECT_ZINDEX else this.zIndexBase
				// A z-index assigned earlier is kept; only markers still at 0 get the selected or
				// base value.
				if (marker.zIndex == 0f) {
					marker.zIndex = zIndex
				}
				MarkerBitmapLoader.loadMarkerBitmap(requireContext(), marker) { bitmap, markerItem ->
					if (markerItem.currentStyleType != -1 &&
							markerItem.lat != null && markerItem.lon != null) {
						val newMarkerOption = MarkerOptions()
							.position(LatLng(markerItem.lat!!, markerItem.lon!!))
							.title(markerItem.uuid)
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
							.zIndex(markerItem.zIndex)
							.anchor(markerItem.anchorU, markerItem.anchorV)
						markerOptionsList.add(newMarkerOption)
						aMap?.addMarker(newMarkerOption)?.setToTop()
					}
				}
			}
		}
	}

	/**
	 * 将行程单数据中的收藏状态与原始id合并进对应的行程
	 */
	fun mergeMapTrackListData(list: List<RoverTrackItem>?, list2: ArrayList<PointItem>?) {
		if (!list.isNullOrEmpty() && !list2.isNullOrEmpty()) {
			val pointMap = HashMap<String, PointItem>()
			for (item in list2) {
				if (StringUtils.isNotEmpty(item.relId)) {
					pointMap[item.relId!!] = item
				}
			}
			for (item in list) {
				if (StringUtils.isNotEmpty(item.relId)) {
					if (pointMap.containsKey(item.relId!!)) {
						val pointItem = pointMap[item.relId!!]
						if (pointItem != null) {
							item.dingObjectInfo = pointItem.takeRealDingState()
							item.originGuid = pointItem.originGuid
							Log.d("rover", "ding name = ${item.name}, ding state = ${item.dingObjectInfo?.dingFlag}")
						}
					}
				}
			}
		}
	}

	/**
	 * 用list2的数据更新list，list中未出现在list2里的数据保留在末尾
	 */
	fun mergeMapPointListData(list: ArrayList<PointItem>?, list2: ArrayList<PointItem>?) {
		if (!list.isNullOrEmpty() && !list2.isNullOrEmpty()) {
			val pointMap = LinkedHashMap<String?, PointItem>()
			for (item in list) {
				val uuid = item.roverUUID()
				if (StringUtils.isNotEmpty(uuid)) {
					pointMap[uuid] = item
				}
			}
			list.clear()
			for (item in list2) {
				if (item.contentType != 7) {
					// guid falls back first to the operation point's guid and then to contentId.
					if (item.originGuid.isNullOrEmpty()) {
						item.originGuid = item.operationPoint?.originGuid
					}
					if (item.guid.isNullOrEmpty()) {
						item.guid = item.operationPoint?.guid
					}
					if (item.guid.isNullOrEmpty()) {
						item.guid = item.contentId
					}
					item.takeRealDingState()
					if (isMyChannel()) {
						if (item.dingState?.dingFlag == true) {
							list.add(item)
							pointMap.remove(item.roverUUID())
						}
						continue
					}
					list.add(item)
					pointMap.remove(item.roverUUID())
				}
			}
			for (item in pointMap.values) {
				list.add(item)
			}
		}
	}

	/**
	 * When an item is given and the detail's center is still pending, the camera moves there, with
	 * the stored zoom on the first move only, and the pending values are used up. Otherwise it
	 * centres on markerList at currentPosition without changing zoom, which needs currentPosition
	 * to be a valid index.
	 */
	open fun adjustMapCamera(item: PointItem? = null) {
		if (item != null && initLat != null && initLon != null && initScaleNum != null) {
			if (hasScaled) {
				moveMapCenterPoint(LatLng(initLat!!, initLon!!))
			} else {
				moveMapCenterPoint(LatLng(initLat!!, initLon!!), initScaleNum!!)
			}
			initLat = null
			initLon = null
			initScaleNum = null
			hasScaled = true
		} else {
			val marker = markerList?.get(currentPosition)
			marker?.let {
				if (it.lat != null && it.lon != null) {
					if (hasScaled) {
						moveMapCenterPoint(LatLng(it.lat!!, it.lon!!))
					} else {
						hasScaled = true
						moveMapCenterPoint(LatLng(it.lat!!, it.lon!!))
					}
				}
			}
		}
	}

	/**
	 * Nothing is fetched while mapID is empty. A detail without scaleNum turns on the global first
	 * view and turns off the first-item camera move. The content result then goes to
	 * MapContentCallback.
	 */
	open fun initData() {
		if (StringUtils.isNotEmpty(mapID)) {
			dataService.fetchMapDetail(mapID, channel) { succ, isMy, data ->
				if (succ) {
					detail = data
					initLat = detail?.lat
					initLon = detail?.lon
					initScaleNum = detail?.scaleNum
					if (initScaleNum == null) {
						this.globalViewAtFirst = true
						this.autoScrollToFirstItem = false
					}
					hasScaled = false
					Log.d("rover", "map center value = ${detail?.lat}, ${detail?.lon}, scale num = ${detail?.scaleNum}")
					dataService.fetchMapContent(mapID, MapContentCallback(this))
				}
			}
		}
	}

	/**
	 * 行程第一段既没有折线也没有折线地址时，需要在本地规划路线
	 */
	fun needCalculateTrackPathLocal(): Boolean {
		currentTrackList?.firstOrNull()?.trackSegmentList?.firstOrNull()?.let { segment ->
			if (segment.polyline.isNullOrEmpty() && segment.polylineUrl.isNullOrEmpty()) {
				return true
			}
		}
		return false
	}

	fun initPolylinesByDefault() {
		if (context == null) return
		val isLocalCalculate = needCalculateTrackPathLocal()
		Log.d("rover3", "initPolylinesByDefault = $currentTrackList, need local = $isLocalCalculate")
		if (isLocalCalculate) {
			// 路线规划为同步请求，放到后台执行
			GlobalScope.launch {
				currentTrackList?.apply {
					for (trackItem in this) {
						trackItem.trackSegmentList?.forEach { segmentItem ->
							val locationList = ArrayList<LatLonPoint>()
							segmentItem.trackPointRelationList?.let { pointList ->
								for (pointItem in pointList) {
									pointItem.operationPoint?.let {
										// Each operation point on a planned segment must have
										// non-null lat and lon.
										locationList.add(LatLonPoint(it.lat!!, it.lon!!))
									}
								}
							}

							val result = roverRouter?.searchDriveRoute(locationList)
							result?.paths?.apply {
								// Only the first returned path is used; its step polylines are
								// joined in order into one point list per segment, set only once
								// complete, since the main thread reads roverPosList meanwhile.
								val firstPath = this.firstOrNull()
								firstPath?.let {
									val posList = ArrayList<LatLng>()
									it.steps.forEach {
										it.polyline.forEach {
											posList.add(LatLng(it.latitude, it.longitude))
										}
									}
									segmentItem.roverPosList = posList
								}
							}
						}
					}
				}
				// Polylines are built on the main thread only after every segment has been
				// planned.
				launch(Dispatchers.Main) { realInitPolylines() }
			}
		} else {
			realInitPolylines()
		}
	}


	/**
	 * 根据行程的每一段生成折线，并初始化行程中的marker
	 */
	private fun realInitPolylines() {
		if (context == null) return

		currentTrackList?.forEach { trackItem ->
			trackItem.trackSegmentList?.forEach { segment ->
				val roverPosList = segment.roverPosList
				if (roverPosList != null && roverPosList.size > 0) {
					polylineOverlayList.add(TexturedPolyline(roverPosList, segment.polyLineIconRes))
				}
			}

			trackItem.trackSegmentList?.let {
				initTrackMarkers(it)
			}
		}
	}

	/**
	 * Numbering example: segment 1 with points p1 and p2, then segment 2 with q1. p1 gets trackDay
	 * 1 and trackIndex 1, p2 gets trackIndex 2, and q1 gets trackDay 2 and trackIndex 1. Only the
	 * first point of each segment carries trackDay.
	 */
	fun initTrackMarkers(list: List<RoverTrackSegmentItem>) {
		if (context == null) return
		var trackIdx = 0
		trackMarkerList.clear()
		list.forEach { trackSegment ->
			trackIdx += 1
			trackSegment.trackPointRelationList?.let { relationList ->
				var trackDay = 0
				relationList.forEach { pointDetail ->
					pointDetail.operationPoint?.let {
						trackDay += 1
						val trackMarker = RoverMapMarkerItem()
						trackMarker.title = it.title
						trackMarker.subTitle = it.subTitle
						trackMarker.iconUrl = it.iconPic
						trackMarker.uuid = it.guid
						trackMarker.lat = it.lat
						trackMarker.lon = it.lon
						trackMarker.updateMarkerStyleType(105, 101)
						val trackJson = StyleJson()
						if (trackDay == 1) { // 每一段的第一个点显示该段的序号
							trackJson.trackDay = trackIdx
						}
						trackJson.trackIndex = trackDay
						trackJson.trackColor = trackSegment.polyLineColor
						trackMarker.styleJson = trackJson
						trackMarker.attach = it
						trackMarkerList.add(trackMarker)
					}
				}
			}
		}

		trackMarkerOptionsList.clear()

		Log.d("rover1", "track marker list size = ${trackMarkerList.size}")
		trackMarkerList.forEach { marker ->
			marker.zIndex = this.zIndexBase++

			if (marker.isSelectMode()) {
				marker.zIndex = SELECT_ZINDEX
			}

			MarkerBitmapLoader.loadMarkerBitmap(requireContext(), marker) { bitmap, markerItem ->
				if (markerItem.currentStyleType != -1 &&
						markerItem.lat != null && markerItem.lon != null) {
					val newMarkerOption = MarkerOptions()
						.position(LatLng(markerItem.lat!!, markerItem.lon!!))
						.title(markerItem.uuid)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
						.zIndex(markerItem.zIndex)
						.anchor(markerItem.anchorU, markerItem.anchorV)
					trackMarkerOptionsList.add(newMarkerOption)
				}
			}
		}
	}


	/**
	 * 将行程单数据转换为地图内容项，添加进地图详情内容列表中
	 */
	fun appendPointItemByTrackList(appendList: ArrayList<PointItem>, list: List<RoverTrackItem>) {
		list.forEach {
			val adapterData = PointItem()
			adapterData.viewType = 2
			adapterData.iconPic = it.mainPic
			adapterData.title = it.name
			adapterData.subTitle = it.recommendReason
			adapterData.guid = it.guid
			adapterData.overallLength = it.overallLength
			adapterData.tourTime = it.tourTime
			adapterData.totalTime = it.totalTime
			adapterData.trackItem = it
			adapterData.relId = adapterData.guid
			adapterData.dingState = it.dingObjectInfo
			adapterData.dingObjectInfo = it.dingObjectInfo
			appendList.add(adapterData)
		}
	}

	/**
	 * 获取用户当前位置，成功后回调位置，失败时提示
	 */
	fun showUserLocationMarker(callback: (LatLng) -> Unit) {
		LocationHelper.requestLocation(requireContext()) { location ->
			Log.d("rover1", "location = ${location?.adCode}")
			if (location != null) {
				callback(LatLng(location.latitude, location.longitude))
			}
			if (location == null) {
				Toast.makeText(requireContext(), "获取位置失败", Toast.LENGTH_SHORT).show()
			}
		}
	}

	/**
	 * 选中指定索引的内容，重建地图上的marker并按需调整地图视角
	 */
	open fun moveCameraByIndex(index: Int, adjustCamera: Boolean = true) {
		Log.d("rover1", "00current position = $currentPosition, index = $index")
		if (currentPosition == index) {
			return
		}

		if (index >= (currentPointItemList?.size ?: 0)) {
			return
		}

		Log.d("rover1", "current position = $currentPosition, index = $index")

		val targetItem: PointItem? = currentPointItemList?.get(index)

		try {
			currentPointItemList?.apply {
				// 清空掉切换之前的选择
				this.forEach { pointItem ->
					pointItem.isSelected = false
				}

				if (index < 0 || index >= this.size) {
					return
				}

				val selectItem = get(index)
				selectItem.isSelected = true

				if (selectItem.isSelected) {
					Log.d("rover1", "index = $index, select name = ${selectItem.title}")
				}

				markerList = ArrayList()
				this.forEach { data ->
					val mapItem = RoverMapMarkerItem()

					mapItem.uuid = data.roverUUID()
					if (channel == "topic") {
						if (data.dingObjectInfo?.dingFlag == true) {
							mapItem.updateMarkerStyleType(118, 118)
						} else {
							mapItem.updateMarkerStyleType(113, 114)
						}
					} else if (channel == "my") {
						mapItem.updateMarkerStyleType(118, 118)
					}

					var markerStyle = markerStyleMap?.get(mapItem.uuid)
					if (this@RoverMapDetailFragment.channel != "my" && markerStyle == null) {
						markerStyle = MapStyleItem()
						markerStyle.styleJson = StyleJson()
						markerStyle.styleType = 0
						markerStyleMap?.put(mapItem.uuid ?: "", markerStyle)
					}

					markerStyle?.styleType?.let { styleType ->
						if (styleType == 0) {
							// styleType 0 is the default that was filled in above; it is passed
							// together with 20, while other stored types are passed alone.
							mapItem.updateMarkerStyleType(styleType, 20)
						} else {
							mapItem.updateMarkerStyleType(styleType)
						}
					}

					val op = data.operationPoint
					if (op != null) {
						mapItem.title = op.title
						mapItem.subTitle = op.subTitle
						mapItem.mainPicUrl = op.mainPic
						mapItem.iconUrl = op.iconPic
					} else {
						mapItem.title = data.title
						mapItem.subTitle = data.subTitle
						mapItem.iconUrl = data.iconPic
						mapItem.mainPicUrl = data.mainPic
					}
					mapItem.lat = data.lat
					mapItem.lon = data.lon

					mapItem.styleJson = markerStyle?.styleJson
					mapItem.styleJson?.apply {
						this.title = mapItem.title
					}
					mapItem.styleJson?.apply {
						this.cornerPic = data.operationPoint?.cornerPic
					}
					mapItem.styleJson?.apply {
						this.objectExtList = data.operationPoint?.objectExtList
					}
					mapItem.attach = data
					mapItem.channel = this@RoverMapDetailFragment.channel
					if (data.isSelected) {
						initSelectMarkerType(mapItem)
					}
					// Point and track entries get style -1, so initMarkers does not draw them as
					// content markers.
					if (data.viewType == 1 || data.viewType == 2) {
						mapItem.updateMarkerStyleType(-1)
					}
					markerList?.add(mapItem)
				}

				initMarkers(selectItem, NORMAL_ZINDEX, markerList)
			}

			currentPosition = index

			if (adjustCamera) {
				adjustMapCamera(targetItem)
			}
		} catch (e: Exception) {

		}
		// For viewType 1 and 2 targets, the adapter's selected position follows the index, even if
		// the rebuild above failed.
		if (targetItem != null && (targetItem.viewType == 2 || targetItem.viewType == 1)) {
			currentPosition = index
			galleryAdapter?.setSelectedPosition(currentPosition)
		}
	}


	/**
	 * Dispatches on channel. "my" confirms and then removes the item. "collect" confirms removal
	 * for mapType 1 and toggles otherwise. "topic" and "city_map" require login and then toggle by
	 * viewType: points broadcast "ping" on success, tracks use the track's collect info, and
	 * everything else simply toggles. resultCall is told only on success.
	 */
	fun collectClick(item: PointItem?, resultCall: ActionResult) {
		// A confirmed removal on the my channel goes through RefreshAfterRemoveCallback; the later channel
		// checks do not match "my", so nothing else runs.
		if (isMyChannel()) {
			val builder = EasyBikeDialog.Builder(requireContext())
			builder.setMessage("确认要移出地图吗?")
					.setPositiveButton("确认") { _, _ ->
						val service: UserRelationService = queryDataService("USERRELATION_DATESERVICE")
						if (item != null) {
							service.cancelDing(item, RefreshAfterRemoveCallback(this@RoverMapDetailFragment))
						}
					}
					.setNegativeButton("再想想") { dialog, which ->
						dialog.dismiss()
					}
			builder.create().show()
		}

		// 收藏地图的点
		val isCollect = channel == "collect"
		if (isCollect) {
			if (item != null && item.mapType == 1) {
				val builder = EasyBikeDialog.Builder(requireContext())
				builder.setMessage("确认要移出收藏吗?")
						.setPositiveButton("确认") { _, _ ->
							showLoading()
							val service: UserRelationService = queryDataService("USERRELATION_DATESERVICE")
							service.cancelDing(item, HideLoadingCallback(this@RoverMapDetailFragment))
						}
						.setNegativeButton("再想想") { dialog, which ->
							dialog.dismiss()
						}
				builder.create().show()
			} else if (item != null) {
				showLoading()
				if (item.dingState?.dingFlag == true) {
					dataService.cancelDing(item) { isSuccess, _ ->
						hideLoading()
						if (isSuccess) {
							item.dingState?.dingFlag = false
							resultCall.onResult(true, item)
						}
					}
				} else {
					dataService.ding(item) { isSuccess, result ->
						hideLoading()
						if (isSuccess) {
							item.dingState?.dingFlag = true
							resultCall.onResult(true, item)
							if (result != null) {
								val dialog = RoverCollectPromptDialog(requireContext())
								dialog.setContent(R.layout.rover_collect_success_layout, result.mapId,
										onConfirm = CollectPromptCallback(this@RoverMapDetailFragment, result))
								dialog.show()
							}
						}
					}
				}
			}
		}

		val isInPoiOrTopicChannel = channel == "topic" || channel == "city_map"
		if (isInPoiOrTopicChannel) {
			// 未登录时先跳转登录
			accountService?.apply {
				if (!this.isLogin()) {
					// This flag makes the onResume after login reload only if the login state
					// really changed.
					ignoreUpdate = true
					this.startLogin(requireContext())
					return
				}
			}

			// 如果是点的话
			if (item != null && item.viewType == 1) {
				item.dingState?.let { dingState ->
					if (!dingState.dingFlag) {
						// The map's type is copied onto the point before the request is sent.
						item.mapType = detail?.mapType
						// The reply may come after the page is left: the broadcast then uses the
						// app's context, and the prompt shows only while the fragment is attached.
						val appContext = requireContext().applicationContext
						dataService.ding(item) { isSuccess, _ ->
							if (isSuccess) {
								context?.let { ctx ->
									val dialog = RoverCollectPromptDialog(ctx)
									dialog.setContent(R.layout.rover_collect_success_layout, "", "旅图已收藏", null)
									dialog.show()
								}
								item.dingState?.apply {
									this.dingFlag = true
								}
								resultCall.onResult(isSuccess, item)
								val intent = Intent("com.eltatra.action.ping")
								intent.putExtra("mapId", item.guid)
								LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
							}
						}
					} else {
						Log.d("rover", "cancel ding = ${item.originGuid}")
						dataService.cancelDing(item, UnpingCallback(item, resultCall, this@RoverMapDetailFragment))
					}
				}
			} else if (item != null && item.viewType == 2) {
				item.trackItem?.dingObjectInfo?.let { dingObj ->
					showLoading()
					if (!dingObj.dingFlag) {
						dataService.ding(item) { isSuccess, _ ->
							hideLoading()
							if (isSuccess) {
								val info = dataService.getUserInfo()

								val dialog = RoverCollectPromptDialog(requireContext())
								// The success prompt is given the guid from the user's
								// xinYuanData, or an empty string when it is missing.
								val guid = info?.xinYuanData?.guid
								dialog.setContent(R.layout.rover_collect_success_layout, guid
										?: "", null, CollectPromptCallback(this@RoverMapDetailFragment, guid))
								dialog.show()

								dingObj.dingFlag = true
								resultCall.onResult(isSuccess, item)
							}
						}
					} else {
						dataService.cancelDing(item) { isSuccess, _ ->
							hideLoading()
							if (isSuccess) {
								item.dingState?.apply {
									this.dingFlag = false
								}
								resultCall.onResult(true, item)
							}
						}
					}
				}
			} else if (item != null) {
				showLoading()
				if (item.dingState?.dingFlag == true) {
					Log.d("rover", "cancel ding = ${item.originGuid}")
					dataService.cancelDing(item) { isSuccess, _ ->
						hideLoading()
						if (isSuccess) {
							item.dingState?.apply {
								this.dingFlag = false
							}
							resultCall.onResult(true, item)
						}
					}
				} else {
					dataService.ding(item) { isSuccess, result ->
						hideLoading()
						if (isSuccess) {
							item.dingState?.apply {
								this.dingFlag = true
							}
							resultCall.onResult(true, item)

							if (result != null) {
								val dialog = RoverCollectPromptDialog(requireContext())
								dialog.setContent(R.layout.rover_collect_success_layout, result.mapId,
										onConfirm = CollectPromptCallback(this@RoverMapDetailFragment, result))
								dialog.show()
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 调整地图右侧控制栏的底部边距，record为true时记录该值
	 */
	fun updateRightBarBottomMargin(bottomValue: Int, record: Boolean = true) {
		val barLayout = view?.findViewById<LinearLayout>(R.id.rover_map_right_view_control_bar)
		barLayout?.apply {
			if (record) {
				lastRightBarMarginValue = bottomValue
			}
			(layoutParams as ConstraintLayout.LayoutParams).apply {
				bottomMargin = bottomValue + DimensionUtils.dp2px(2)
			}
			requestLayout()
		}
	}

	/**
	 * The tag lookup stops a second sheet from opening while one is already shown. The sheet gets
	 * copies of the cached lists, and data removed in it clears the cache and reloads the page.
	 */
	private fun showBottomSheet() {
		// 显示底部弹窗
		if (childFragmentManager.findFragmentByTag("RoverMapListFragment") != null) {
			return
		}
		bottomSheet = RoverMapListFragment.newInstance(
			mapID,
			mapPoiList?.toMutableList(),
			currentTrackList?.toMutableList(),
			isMyChannel()
		)

		bottomSheet?.setOnDataRemovedListener { _ ->
			mapPoiList = null
			isRefreshAfterRemoveData = true
			// 列表数据被移除后重新加载
			initData()
		}

		// The sheet is shown only while the fragment is added. An IllegalStateException from show
		// is logged and the sheet is not shown.
		if (isAdded && !isDetached) {
			try {
				bottomSheet?.show(childFragmentManager, "RoverMapListFragment")
			} catch (e: IllegalStateException) {
				Log.e("MapList", "显示底部弹窗失败: ${e.message}")
			}
		}
	}

	/**
	 * Without the permission, an explanation dialog comes first and its confirm action starts the
	 * runtime request.
	 */
	open fun click2ShowUserLocation() {
		activity?.apply {
			if (!AndPermission.hasPermissions(this, locationNecessaryPermissions)) {
				AlertDialogHelper.showPermissionTipDialog(
						this,
						"「示例应用」申请授权定位权限",
						"用于在地图上显示您的位置信息",
						{ _ ->
							locationPermission()
						}, LocationDeniedCallback())
			} else {
				locationPermission()
			}
		}
	}

	/**
	 * When the detail lacks a center or a scale, the camera fits every point that has coordinates;
	 * otherwise it uses the stored center and zoom.
	 */
	open fun click2ShowMapPoints() {
		Log.d("rover1", "click2ShowMapPoints = ${detail}" + "， scalnum = ${detail?.scaleNum}")
		detail?.apply {
			if (lat == null || lon == null || scaleNum == null) {
				val locations = ArrayList<LatLng>()
				this.pointList?.forEach { item ->
					if (item.lat != null && item.lon != null) {
						locations.add(LatLng(item.lat!!, item.lon!!))
					}
				}
				this@RoverMapDetailFragment.moveCamera(locations)
			} else {
				this@RoverMapDetailFragment.moveMapCenterPoint(LatLng(this.lat!!, this.lon!!), this.scaleNum!!)
			}
		}
	}

	/**
	 * 获取地图控件中心点对应的经纬度
	 */
	open fun getMapCenterPoint(): LatLng? {
		val left = roverMapView?.left ?: return null
		val top = roverMapView?.top ?: return null
		val right = roverMapView?.right ?: return null
		val bottom = roverMapView?.bottom ?: return null
		val point = aMap!!.projection.fromScreenLocation(
			Point(
				((right - left) / 2 + this.roverMapView!!.x).toInt(),
				((bottom - top) / 2 + this.roverMapView!!.y).toInt()
			)
		)

		return point
	}

	/**
	 * With a zoom, two camera updates run in turn: center first, then zoom. Without one, only the
	 * center changes.
	 */
	open fun moveMapCenterPoint(latLng: LatLng, zoom: Float? = null) {
		Log.d("rover", "move Camera = ${latLng}, zoom $zoom")
		zoom?.let {
			aMap?.apply { moveCamera(CameraUpdateFactory.newLatLng(latLng)) }
			aMap?.apply { moveCamera(CameraUpdateFactory.zoomTo(zoom)) }
		} ?: kotlin.run {
			aMap?.apply { moveCamera(CameraUpdateFactory.newLatLng(latLng)) }
		}
	}

	/**
	 * 移动视角使所有点可见，并在四周留出边距
	 */
	open fun moveCamera(list: List<LatLng>) {
		Log.d("rover", "move Camera = ${list.size}")
		if (list.isEmpty()) {
			return
		}
		val builder = LatLngBounds.Builder()
		for (point in list) {
			builder.include(point)
		}

		val bounds = builder.build()
		val paddingLeft = DimensionUtils.dp2px(100)
		val paddingRight = DimensionUtils.dp2px(100)
		val paddingTop = DimensionUtils.dp2px(160)
		val paddingBottom = DimensionUtils.dp2px(320)
		val newCenterBounds = CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom)
		aMap!!.moveCamera(newCenterBounds)

		Log.d("rover", "move Camera = ${list.size}")
	}

	fun isMyChannel() = channel == "my"

	override fun getContentViewId(): Int {
		return R.layout.rover_map_detail_layout
	}

	override fun initView(rootView: View?, savedInstanceState: Bundle?) {
	}

	/**
	 * The gallery reference is taken as soon as the view exists, so onViewCreated can attach its
	 * size callback.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val rootView = super.onCreateView(inflater, container, savedInstanceState)
		currentShowRecyclerView = rootView?.findViewById<RoverLinearRecyclerView>(R.id.rover_map_gallery_recycler)
		return rootView
	}

	/**
	 * Builds the gallery and its listeners. On the my channel, an empty reload after a removal
	 * closes the activity. A null list stops after the fields are set, and every item gets a
	 * non-null dingState before layout.
	 */
	fun initGalleryView(channel: String, galleryView: RoverLinearRecyclerView?, list: ArrayList<PointItem>?) {
		if (context == null) return

		if (list.isNullOrEmpty() && isMyChannel() && isRefreshAfterRemoveData) {
			requireActivity().finish()
			return
		}

		isRefreshAfterRemoveData = false

		currentShowRecyclerView = galleryView

		currentPointItemList = list

		if (list == null) return

		list.forEach {
			it.takeRealDingState()
			if (it.dingState == null) {
				it.dingState = DingObjectInfo()
			}
			isMyChannel()
		}
		var mostDistance = 0

		val gap = DimensionUtils.dp2px(4)
		val screenWidth = resources.displayMetrics.widthPixels

		/**
		 * 预先计算每个item的宽度、边距及滚动到该item所需的偏移
		 */
		var layoutInfo: ItemLayoutInfo? = null
		// Precomputes widths and scroll offsets. Example with a 1080px screen at 3x: width is 984,
		// gap is 12. Item 0 scrolls to 0, item 1 to 0 + 48 + 984 - 24 = 1008, and item 2 to 1008 +
		// 984 + 24 = 2016. A one-item list takes the first-item margins.
		list.forEachIndexed { idx, data ->
			val newLayoutInfo = ItemLayoutInfo()
			newLayoutInfo.width = screenWidth - DimensionUtils.dp2px(16) * 2

			when (idx) {
				0 -> {
					newLayoutInfo.marginLeft = DimensionUtils.dp2px(16)
					newLayoutInfo.marginRight = gap
				}
				list.size - 1 -> {
					newLayoutInfo.marginLeft = gap
					newLayoutInfo.marginRight = DimensionUtils.dp2px(16)
				}
				else -> {
					newLayoutInfo.marginLeft = gap
					newLayoutInfo.marginRight = gap
				}
			}

			mostDistance = when (idx) {
				0 -> {
					0
				}
				1 -> {
					layoutInfo?.let {
						mostDistance + it.marginLeft + it.width - DimensionUtils.dp2px(8)
					} ?: mostDistance
				}
				else -> {
					layoutInfo?.let {
						mostDistance + it.width + gap * 2
					} ?: mostDistance
				}
			}

			newLayoutInfo.scrollX = mostDistance

			data.layoutInfo = newLayoutInfo

			layoutInfo = newLayoutInfo
		}

		galleryView?.setMyScrollX(0)

		galleryAdapter = RoverGalleryAdapter(list)
		galleryAdapter?.attachRecyclerView(galleryView)
		// An item without lat or lon has no place to navigate to, so the tap is ignored.
		galleryAdapter?.setOnNavigationClickListener { item ->
			if (item?.lat == null || item.lon == null) {
				return@setOnNavigationClickListener
			}
			MapNavigator.navigate(requireActivity(), LatLng(item.lat!!, item.lon!!), item.name)
		}
		galleryAdapter?.setOnNotifyListener(GalleryScrollRunnable(galleryView))
		galleryAdapter?.setOnCollectClickListener { item, resCall ->
			collectClick(item, resCall)
		}
		// Showing a track replaces the polylines with its segments; hiding it clears them. The map
		// is redrawn either way.
		galleryAdapter?.setOnTrackShowListener { segmentList, isDisplay ->
			polylineOverlayList.clear()
			if (isDisplay) {
				segmentList.forEach {
					val roverPosList = it.roverPosList
					if (roverPosList != null && roverPosList.size > 0) {
						polylineOverlayList.add(TexturedPolyline(roverPosList, it.polyLineIconRes))
					}
				}
				Log.d("rover", "poly size = ${polylineOverlayList.size}")
			}
			updateMapMarkerAndPolylines()
		}

		val manager = RoverMapLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
		galleryView?.layoutManager = manager
		galleryView?.setItems(list)
		galleryView?.adapter = galleryAdapter
		galleryView?.itemAnimator = null

		triggerShowPositionByClick = -1
		galleryAdapter?.setOnItemSelectListener(PointListSelectListener(list, this))

		// When the scroll was started by hand, callbacks are ignored until the target index from a
		// marker tap is fully visible. A pending marker target is honored once it is reached;
		// otherwise each new first fully visible item is selected, and the first one may frame all
		// points instead.
		galleryView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)

				val lm = recyclerView.layoutManager as RoverMapLinearLayoutManager
				val currentPosition = lm.findFirstCompletelyVisibleItemPosition()
				Log.d("rover8", "onscrolled ${currentPosition}, show = ${triggerShowPositionByClick}, by handle = ${currentShowRecyclerView?.isTriggerByHand()}")

				// 手动滑动且还未到达点击目标位置时不做处理
				if (currentShowRecyclerView?.isTriggerByHand() == true
						&& currentPosition != triggerShowPositionByClick) {
					return
				}
				if (triggerShowPositionByClick > 0) {
					if (currentPosition >= 0 && triggerShowPositionByClick == currentPosition) {
						moveCameraByIndex(currentPosition)
						triggerShowPositionByClick = -1
					}
				} else {
					if (lastScrollPosition == currentPosition) {
						return
					}
					lastScrollPosition = currentPosition
					if (currentPosition >= 0) {
						moveCameraByIndex(currentPosition, this@RoverMapDetailFragment.autoScrollToFirstItem)
						if (!this@RoverMapDetailFragment.autoScrollToFirstItem) {
							click2ShowMapPoints()
							this@RoverMapDetailFragment.autoScrollToFirstItem = true
						}
					}
				}

				adjustRightBarBottomMargin()
				currentShowRecyclerView?.apply {
					setTriggerByHand(false)
				}
			}
		})
	}

	/**
	 * The update is skipped when the height is unchanged, the gallery is hidden, or its height is
	 * 0; it is then posted so the laid-out height is used.
	 */
	open fun adjustRightBarBottomMargin() {
		if (lastAdjustHeight == currentShowRecyclerView?.height) {
			return
		}
		if (currentShowRecyclerView?.isShown != true) {
			return
		}
		if (currentShowRecyclerView?.height == 0) {
			return
		}
		currentShowRecyclerView?.post {
			currentShowRecyclerView?.apply {
				this@RoverMapDetailFragment.updateRightBarBottomMargin(this.height)
				lastAdjustHeight = this.height
			}
		}
	}

	/**
	 * Subclasses override this to use a different map view id.
	 */
	open fun getMapViewId(): Int {
		return R.id.rover_root_map
	}

	/**
	 * SELECT_ZINDEX is one above NORMAL_ZINDEX, so a selected content marker is drawn over the
	 * unselected ones.
	 */
	companion object {
		val NORMAL_ZINDEX = 9999f
		val SELECT_ZINDEX = 10000f
		/**
		 * 普通模式下的地图展示模式
		 */
		val SHOW_MODE_NORMAL = 0
		val SHOW_MODE_USER_LOCATION_1 = 1
		val SHOW_MODE_USER_LOCATION_2 = 2
	}
}
