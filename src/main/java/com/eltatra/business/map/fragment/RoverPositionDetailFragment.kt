/*
 * Shows the detail screen for one map point: a collapsing header with an image banner, a toolbar
 * that fades in as the header collapses, and a detail view with navigate and collect actions. Once
 * the root view is laid out, the banner is sized and the point detail is requested. A non-null
 * reply is wrapped into selectedItem and drawn by refreshBanner, while a null reply falls back to
 * the constructor's PointItem in showDefaultBanner. The collect action reads operationPoint and
 * selectedItem and returns early while operationPoint or its ding info is still null. A login
 * change seen in onResume triggers a new request.
 */
package com.eltatra.business.map.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.model.LatLng
import com.google.android.material.appbar.AppBarLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.magiccube.widget.banner.Banner
import com.cytavel.magiccube.widget.banner.indicator.CircleIndicator
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.eltatra.business.dialog.RoverCollectPromptDialog
import com.eltatra.business.map.util.BannerLoader
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.widget.RoverPointDetailView
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.map.MapNavigator

/**
 * defaultRawData is kept as defaultItem and seeds guid, which requestData sends as the selected
 * identifier.
 */
class RoverPositionDetailFragment(defaultRawData: PointItem) : BaseFragment() {
    private val defaultItem : PointItem = defaultRawData
    /**
     * Set either from the detail reply or from defaultItem's own operation point; the collect
     * callback reads its ding info and flips the flag on success.
     */
    var operationPoint : OperationPoint?= null
    /**
     * Login state seen at the previous onResume; it is null until the first one, so the first
     * resume never re-requests.
     */
    var loginState : Boolean?= null
    var guid : String ?= null
    var selectedItem : PointItem ?= null
    /**
     * Records whether the nav icon was last set fully opaque, so its alpha is written only when
     * alpha switches between the two ends.
     */
    private var navIconOpaque : Boolean = false
    /**
     * Collapse fraction below which the toolbar stays fully transparent.
     */
    private val alphaThreshold: Float = 0.3f
    val dataService: UserRelationService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE")
    val accountService: AccountService? = ServiceRouter.getService(AccountService::class.java)

    init {
        guid = defaultItem.guid
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarHeight: Int = ImmersionBar.getStatusBarHeight(
                requireActivity()
        )
        if (requireView().findViewById<Toolbar>(R.id.toolbar) != null) {

            (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            (requireActivity() as AppCompatActivity).supportActionBar?.let {
                //需要手动设置显示标题
                it.setDisplayShowTitleEnabled(true)
            }
            // Grows the toolbar by the status bar height and pads its top by the same amount, so
            // its content sits below the status bar while the bar reaches the top edge; e.g. a
            // 56px toolbar with a 24px status bar becomes 80px tall with 24px top padding.
            val layoutParams: ViewGroup.LayoutParams = requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams
            layoutParams.height += statusBarHeight
            requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams = layoutParams
            requireView().findViewById<Toolbar>(R.id.toolbar).setPadding(0, statusBarHeight, 0, 0)
        }
        val pointBackIcon: ImageView? = requireView().findViewById(R.id.point_back_icon)
        if (pointBackIcon != null) {
            // The floating back icon gets the same top padding so it also clears the status bar.
            pointBackIcon.setPadding(0, statusBarHeight, 0, 0)
        }
        if (requireView().findViewById<Toolbar>(R.id.toolbar) != null) {
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v -> onBackClick(v) }
        }
        bindAppBarListener()
    }

    private fun onBackClick(v: View) {
        this.requireActivity().finish()
    }

    private fun bindAppBarListener() {
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange: Int = appBarLayout.totalScrollRange
        // verticalOffset runs from 0 down to minus the scroll range, so fraction is 0 when the
        // header is expanded and 1 when it is fully collapsed.
        val fraction: Float = Math.abs(verticalOffset).toFloat() / totalScrollRange.toFloat()
        val alpha = computeAlpha(fraction)
        requireView().findViewById<Toolbar>(R.id.toolbar).setAlpha(alpha)
        updateNavIconAlpha(alpha)
    }

    /**
     * Maps the collapse fraction onto toolbar alpha: 0 below 0.3, then linear up to 1; e.g.
     * fraction 0.65 gives (0.65 - 0.3) / 0.7 = 0.5, and fraction 0.3 gives 0, so there is no jump
     * at the threshold.
     */
    private fun computeAlpha(fraction: Float): Float {
        return when {
            fraction < alphaThreshold -> {
                //0~0.3
                0f
            }
            fraction > 1f -> {
                1f
            }
            else -> {
                //0.3~1
                (fraction - alphaThreshold) / (1.0f - alphaThreshold)
            }
        }
    }

    private fun updateNavIconAlpha(alpha: Float) {
        // Only the end values change the icon; any alpha in between leaves it as it was. Because
        // navIconOpaque starts false, the icon is not made transparent until it has first gone
        // fully opaque.
        if (alpha >= 1.0f && !navIconOpaque) {
            navIconOpaque = true
            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setAlpha(255)
        } else if (alpha <= 0.0f && navIconOpaque) {
            navIconOpaque = false
            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setAlpha(0)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
        initBanner()
        
        val pointBackIcon: ImageView? = requireView().findViewById(R.id.point_back_icon)
        if (pointBackIcon != null) {
            pointBackIcon.setOnClickListener { v -> onBackIconClick(v) }
        }
    }

    private fun onBackIconClick(v: View) {
        this.requireActivity().finish()
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    fun requestData() {
        // A missing guid is sent as an empty string.
        val guid = guid ?: ""
        val xinYuanGuid = dataService.getUserInfo()?.xinYuanData?.guid
        
        // Only the reply object decides the branch; isSuccess is not read. A reply is wrapped into
        // a PointItem with its guid, origin guid, name and coordinates, which the ding calls later
        // take as selectedItem.
        dataService.requestPointDetail(selectedIdentifier = guid, rawIdentifier = xinYuanGuid) { isSuccess, apiPointsInfo ->
            if (apiPointsInfo != null) {
                operationPoint = apiPointsInfo
                // 把请求回来的对象包装为一个 兼容model
                selectedItem = PointItem()
                selectedItem!!.setGuid(operationPoint?.guid)
                selectedItem!!.setOriginGuid(operationPoint?.originGuid)
                selectedItem!!.setName(operationPoint?.name)
                selectedItem!!.setLat(operationPoint?.lat)
                selectedItem!!.setLon(operationPoint?.lon)
                selectedItem!!.setOperationPoint(apiPointsInfo)
                refreshBanner()
            } else {
                showDefaultBanner()
            }
        }
    }


    /**
     * Fallback when no detail came back: shows the single default image and, if defaultItem holds
     * an operation point, fills its missing name, coordinates, guid and ding info from
     * defaultItem.
     */
    fun showDefaultBanner() {
        context ?: return

        val bannerDatas = ArrayList<String>()
        // The banner list holds strings, so the drawable's resource id is passed as its decimal
        // text.
        bannerDatas.add(R.mipmap.rover_postion_detail_default_bg.toString())
        BannerLoader.loadBanner(view?.findViewById<Banner>(R.id.banner_view), requireContext(), bannerDatas)
        // 设置指示器为圆形指示器
        view?.findViewById<Banner>(R.id.banner_view)?.setIndicator(CircleIndicator(requireContext()))

        // Without a default operation point only the image is shown, and operationPoint and
        // selectedItem keep their previous values.
        val operationPoint = defaultItem.operationPoint ?: return

        if (operationPoint.name.isNullOrEmpty()) {
            operationPoint.setName(defaultItem.name)
        }

        // The view is drawn here with the filled name and again at the end, so the second call
        // also shows the filled coordinates, guid and ding info.
        view?.findViewById<RoverPointDetailView>(R.id.point_detail_view)?.initPointDetailView(operationPoint)
        this.operationPoint = operationPoint

        selectedItem = defaultItem

        view?.findViewById<Toolbar>(R.id.toolbar)?.title = operationPoint.name

        if (operationPoint.lat == null) {
            operationPoint.setLat(defaultItem.lat)
        }
        if (operationPoint.lon == null) {
            operationPoint.setLon(defaultItem.lon)
        }

        if (operationPoint.guid.isNullOrEmpty()) {
            operationPoint.setGuid(defaultItem.guid)
        }
        if (operationPoint.dingObjectInfo == null) {
            // Ding info taken from defaultItem is marked as coming from outside the reply.
            operationPoint.setDingObjectInfo(defaultItem.takeRealDingState())
            operationPoint.setDingDataFromOuter(true)
        }

        view?.findViewById<RoverPointDetailView>(R.id.point_detail_view)?.initPointDetailView(operationPoint)
    }
    
    override fun onResume() {
        super.onResume()
        // A missing account service counts as logged out.
        val isLogin = accountService?.isLogin ?: false
        val prev = loginState
        
        // Re-requests only when the state changed since the last resume, e.g. when the login
        // screen opened by the collect action returns with the user logged in.
        if (prev != null && prev != isLogin) {
            requestData()
        }
        
        loginState = isLogin
    }
    
    fun initBanner() {
        // Posting waits until the root view has been laid out, so setupBannerLayout can read a
        // measured banner width.
        requireView().findViewById<CoordinatorLayout>(R.id.point_root_view)?.post { setupBannerLayout() }
    }
    
    private fun setupBannerLayout() {
        // If there is no view or banner when the post runs, nothing is set up and no data is
        // requested.
        val bannerViewWidth = view?.findViewById<Banner>(R.id.banner_view)?.width ?: return
        // Banner height is 0.824 of its width; a 1080px wide banner becomes 889px tall, since
        // toInt drops the fraction.
        val bannerViewHeight: Float = bannerViewWidth * 0.824f
        view?.findViewById<Banner>(R.id.banner_view)?.layoutParams?.height = bannerViewHeight.toInt()
        requestData()
        view?.findViewById<RoverPointDetailView>(R.id.point_detail_view)?.configLocationCallback {
            // Navigation needs both coordinates; any missing value makes the tap do nothing.
            if (it == null || it.lat == null || it.lon == null) {
                return@configLocationCallback
            }
            MapNavigator.navigate(requireActivity(), LatLng(it.lat!!, it.lon!!), it.name)
        }

        view?.findViewById<RoverPointDetailView>(R.id.point_detail_view)?.configCollectCallback {
            // Only an explicit logged-out answer opens login; with no account service the collect
            // flow goes on.
            if (accountService?.isLogin == false) {
                accountService?.startLogin(requireContext())
                return@configCollectCallback
            }
            val dingObjectInfo = operationPoint?.dingObjectInfo ?: return@configCollectCallback
            // The reply may come after the screen is left: the toast and broadcasts then use the
            // app's context, and the prompt dialog shows only while the fragment is attached.
            val appContext = requireContext().applicationContext
            val isCollected = dingObjectInfo.dingFlag
            // A collected point is un-collected, otherwise collected; in both branches the flag,
            // the view and the broadcast change only on success, and a failed call leaves them
            // unchanged.
            if (isCollected) {
                val userRelationService = ServiceLocator.queryDataService<UserRelationService>("USERRELATION_DATESERVICE")
                selectedItem?.let {
                    userRelationService.cancelDing(it) { success, _ ->
                        if (success) {
                            operationPoint?.dingObjectInfo?.setDingFlag(false)
                            view?.findViewById<RoverPointDetailView>(R.id.point_detail_view)?.updateCollectState(false)
                            Toast.makeText(appContext, "取消成功", Toast.LENGTH_SHORT).show()

                            val intent = Intent("com.eltatra.action.unping")
                            // mapId carries the guid of selectedItem, which is either the wrapped
                            // reply or defaultItem.
                            intent.putExtra("mapId", it.guid)
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                        }
                    }
                }
                return@configCollectCallback
            }
            val userRelationService = ServiceLocator.queryDataService<UserRelationService>("USERRELATION_DATESERVICE")
            selectedItem?.let {
                userRelationService.ding(it) { success, _ ->
                    if (success) {
                        operationPoint?.dingObjectInfo?.setDingFlag(true)
                        view?.findViewById<RoverPointDetailView>(R.id.point_detail_view)?.updateCollectState(true)
                        context?.let { ctx ->
                            val dialog = RoverCollectPromptDialog(ctx)
                            val xinYuanGuid = userRelationService.getUserInfo()?.xinYuanData?.guid
                            dialog.setContent(R.layout.rover_collect_success_layout, xinYuanGuid ?: "", null) { }
                            dialog.showPrompt()
                        }

                        val intent = Intent("com.eltatra.action.ping")
                        intent.putExtra("mapId", it.guid)
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                    }
                }
            }
            return@configCollectCallback
        }
    }
    
    /**
     * Builds banner pages from the reply: mainPic first, then each non-empty media URL in list
     * order, with the default image when none remain; e.g. a main picture plus two media entries,
     * one with an empty URL, gives two pages.
     */
    fun refreshBanner() {
        context ?: return
        operationPoint?.let { operationPoint ->
            val bannerDatas = ArrayList<String>()
            view?.findViewById<Toolbar>(R.id.toolbar)?.title = operationPoint.name

            if (StringUtils.isNotEmpty(operationPoint.mainPic)) {
                bannerDatas.add(operationPoint.mainPic!!)
            }

            operationPoint.mediaInfoList?.let {
                for (item in it) {
                    if (StringUtils.isNotEmpty(item.mediaUrl)) {
                        bannerDatas.add(item.mediaUrl!!)
                    }
                }
            }

            if (bannerDatas.isEmpty()) {
                bannerDatas.add(R.mipmap.rover_postion_detail_default_bg.toString())
            }

            BannerLoader.loadBanner(view?.findViewById<Banner>(R.id.banner_view), requireContext(), bannerDatas)
            // 设置指示器为圆形指示器
            view?.findViewById<Banner>(R.id.banner_view)?.setIndicator(CircleIndicator(requireContext()))
            view?.findViewById<RoverPointDetailView>(R.id.point_detail_view)?.initPointDetailView(operationPoint)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_position_detail
    }

    override fun onStart() {
        super.onStart()
        // Paired with the leave event sent in onStop under the same two names.
        val event = PageViewEvent("popin", "popin_poiDtl")
        UbtTracker.getInstance().track(event)
    }
    
    override fun onStop() {
        super.onStop()
        val event = PageViewOutEvent("popin", "popin_poiDtl")
        UbtTracker.getInstance().track(event)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the banner while the fragment still has its view.
        view?.findViewById<Banner>(R.id.banner_view)?.destroy()
    }
}
