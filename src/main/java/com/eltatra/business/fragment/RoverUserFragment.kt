/*
 * Builds the user page as a fragment: a pager with one collections page and custom tab views,
 * header buttons for settings and QR scanning, a recruitment banner, and a user-info and wish-list
 * section filled from the data service. initView styles the status bar and builds the tabs and
 * pager, onViewCreated wires the buttons and starts watching the banner, and onResume calls
 * updateData, which pull-to-refresh also calls. The collect fragment, its tab view and the last
 * userInfo are fields shared between these steps. The collect count callback reaches the tab
 * through collectTabView with a safe call, so it changes the title only after initTabView has
 * assigned that view. The fragment registers as an account observer from onCreate to onDestroy and
 * supplies the bottom-tab config and provider for index 2.
 */
package com.eltatra.business.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middleware.tablibrary.core.TabManager
import com.cytavel.middleware.tablibrary.core.model.TabConfig
import com.cytavel.middleware.tablibrary.core.model.TabStyle
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.HomePageFragmentService
import com.makeramen.roundedimageview.RoundedImageView
import com.eltatra.business.activity.RoverScannerActivity
import com.eltatra.business.activity.RoverSettingActivity
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.utils.ImageLoader
import com.eltatra.business.map.utils.ViewClickHelper
import com.eltatra.business.model.RoverUserInfo
import com.eltatra.business.repo.model.entity.Detail
import com.eltatra.business.repo.model.entity.RecruitmentData
import com.eltatra.business.repo.model.entity.RoverXinYuanData
import com.eltatra.business.service.UserRelationService
import com.eltatra.business.widget.RoverSmartRefreshLayout
import com.eltatra.business.widget.RoverUserInfoView
import com.eltatra.business.widget.RoverUserTabLayoutItemView
import com.eltatra.support.scope.locator.ServiceLocator
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class RoverUserFragment : BaseFragment(), AccountService.AccountLoginListener, HomePageFragmentService {
    /**
     * Detail entries from the last successful banner reply; each later success replaces them.
     */
    var detailList: List<Detail>? = null
    /**
     * Looked up by key when the fragment is constructed, so the service must be registered under
     * that key by then.
     */
    val dataService: UserRelationService =
        ServiceLocator.queryDataService("USERRELATION_DATESERVICE")
    /**
     * Last value delivered by observeUserInfo, which may be null; updateData reads it to pick the
     * wish-list content.
     */
    var userInfo: RoverUserInfo? = null
    private var tabLayout: TabLayout? = null
    var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    var appbarlayout: AppBarLayout? = null
    /**
     * Set once by initTabFragments; its being non-null is the guard that stops the page list from
     * growing on later calls.
     */
    var tabCollectFragment: RoverUserCollectFragment? = null
    var tabCreateFragment: RoverUserCreateFragment? = null
    private var rl_userinfo_viewpager: ViewPager? = null
    /**
     * Custom view of tab 0, assigned in initTabView; the collect count callback writes its title
     * through this field.
     */
    var collectTabView: RoverUserTabLayoutItemView? = null

    /**
     * Registered as a field initializer because AndroidX needs registerForActivityResult called
     * before the fragment is created; the callback acts only on RESULT_OK and reads the text from
     * the "SCAN_RESULT" extra.
     */
    private val scanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result ->
                if (result.getResultCode() == Activity.RESULT_OK) {
                    val data = result.getData()
                    val scanResult = data?.getStringExtra("SCAN_RESULT")
                    if (scanResult != null) {
                        try {
                            // 解析URL获取mapId参数
                            val uri = Uri.parse(scanResult)
                            val mapId = uri.getQueryParameter("mapId")

                            // 校验解析结果并处理业务逻辑
                            if (mapId == null) {
                                Log.w("QRScan", "URL中未找到mapId参数")
                            } else if (!mapId.isBlank()) {
                                Log.d("QRScan", "成功解析 mapId: " + mapId)
                                RoverMapDetailActivity.open(
                                    requireContext(),
                                    mapId,
                                    true,
                                    "topic"
                                )
                            } else {
                                Log.w("QRScan", "mapId为空或空白")
                            }
                        } catch (e: Exception) {
                            // 处理URL解析异常
                            Log.e("QRScan", "URL解析失败: " + e.message)
                        }
                    } else {
                        Log.w("QRScan", "未获取到扫码结果")
                    }
                }
            })

    /**
     * May be null; every use below goes through a safe call or a null check.
     */
    val accountService = ServiceRouter.getService(
        AccountService::class.java
    )
    /**
     * Read in parallel by the pager adapter: position i takes its page from this list and its
     * title from tabTitleList, so both need an entry for each page. The title list starts with one
     * entry, matching the single collect page.
     */
    val tabFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
    val tabTitleList: ArrayList<String> = ArrayList<String>(listOf<String>("🌟我的收藏"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the observer covers the whole fragment
        // lifetime; the four login callbacks below do nothing.
        accountService?.registerObserver(this)
        Log.d("rover", "user framgentn create1")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()
        // Page-view in and out events are paired with onStart and onStop, so each visible period
        // is tracked once.
        UbtTracker.getInstance().track(PageViewEvent("popin", "popin_me"))
    }

    override fun onStop() {
        super.onStop()
        UbtTracker.getInstance().track(PageViewOutEvent("popin", "popin_me"))
    }


    override fun onDestroy() {
        super.onDestroy()
        accountService?.unregisterObserver(this)
    }

    override fun initView(view: View?, bundle: Bundle?) {
        // Status bar styling runs before the null check, so it applies even when no view is
        // passed.
        initNavigation(activity, false)
        if (null == view) return
        initTabFragments()
        initTabView(view)
    }

    override fun onLoginSuccess() {
    }

    override fun onLoginCancel() {
    }

    override fun onLoginFailure() {
    }

    override fun onLogout() {
    }

    /**
     * Adds the collect fragment as page 0, once: a repeated call returns early. A re-created
     * fragment takes the collect page that its child manager restored.
     */
    private fun initTabFragments() {
        if (null != tabCollectFragment)
            return
        tabCollectFragment = childFragmentManager.fragments.filterIsInstance<RoverUserCollectFragment>().firstOrNull()
            ?: RoverUserCollectFragment()
        // Because of the guard above, this adds at most one page per fragment instance.
        tabCollectFragment?.let { tabFragmentList.add(it) }

        // A count of 0 shows the bare title; a count of 3 shows the same title followed by " 3".
        tabCollectFragment?.setOnCountChange { count ->
            if (count == 0) {
                collectTabView?.setText("\uD83C\uDF1F我的收藏")
            } else {
                collectTabView?.setText("\uD83C\uDF1F我的收藏" + " $count")
            }
        }
    }


    private fun initTabView(view: View) {
        tabLayout = view.findViewById(R.id.rl_tab_layout)
        val viewPager = view.findViewById<ViewPager>(R.id.rl_userinfo_viewpager)
        // Keeps up to two pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2)

        collapsingToolbarLayout = view.findViewById(R.id.rl_user_center_maingroup)

        // The pages are this fragment's children, so they live and are restored with it.
        viewPager.adapter = object : FragmentPagerAdapter(
            getChildFragmentManager()
        ) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList.get(position)
            }

            override fun getCount(): Int {
                return tabFragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitleList.get(position)
            }
        }

        viewPager.addOnPageChangeListener(RoverUserPageChangeListener())
        rl_userinfo_viewpager = viewPager
        // Creates one tab per adapter page, titled by getPageTitle, so the loop below sees exactly
        // tabFragmentList.size tabs.
        tabLayout?.setupWithViewPager(viewPager)

        tabLayout?.setTabMode(TabLayout.MODE_FIXED)

        val tabsCount = tabLayout?.getTabCount()!!
        for (i in 0..<tabsCount) {
            val tab = tabLayout?.getTabAt(i)
            Log.d("rover", "tab item = $tab")
            if (null != tab) {
                // Each tab gets an inflated item view titled from tabTitleList at the same index;
                // tab 0 is selected and kept as collectTabView, and every other tab starts
                // unselected.
                val itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.rover_user_tabitem_layout, tabLayout, false) as RoverUserTabLayoutItemView
                tab.setCustomView(itemView)
                itemView.setText(tabTitleList.get(i))
                if (i == 0) {
                    tabLayout?.selectTab(tab)
                    itemView.setTabSelect(true)
                    collectTabView = itemView
                } else {
                    itemView.setTabSelect(false)
                }
            }
        }

        tabLayout?.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The cast relies on the loop above having given every tab a
                // RoverUserTabLayoutItemView as its custom view.
                val itemView = tab?.getCustomView() as RoverUserTabLayoutItemView
                Log.d("rover", "onTabSelected = $itemView")
                itemView.setTabSelect(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Log.d("rover", "onTabUnselected = " + getView())

                val itemView = tab?.getCustomView() as RoverUserTabLayoutItemView
                itemView.setTabSelect(false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        appbarlayout = view.findViewById(R.id.rl_user_info_appbarlayout)
        appbarlayout?.addOnOffsetChangedListener(RoverUserOffsetChangedListener())
    }

    fun userLogin(): Boolean {
        // Login state comes from the data service here, while the wish-list click checks
        // accountService.isLogin.
        return dataService.isLoggedIn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens settings only while the fragment still has a context.
        requireView().findViewById<ImageView?>(R.id.iv_mine_setting)?.let {
            it.setOnClickListener(View.OnClickListener {
                context?.let { RoverSettingActivity.start(it) }
            })
        }

        requireView().findViewById<ImageView>(R.id.iv_mine_scan)?.let {
            it.setOnClickListener(View.OnClickListener {
                val currentActivity: Activity? = activity
                if (currentActivity != null) {
                    // Started through scanLauncher, so the result comes back to the callback
                    // registered on that field.
                    val intent: Intent =
                        RoverScannerActivity.createIntent(requireActivity())
                    // 启动扫码界面
                    scanLauncher.launch(intent)
                }
            })
        }


        val image = requireView().findViewById<RoundedImageView>(R.id.recruitingCreatorsIv)
        image?.let {
            val previewAction = RecruitPreviewClickAction()
            // Sets the preview action on the banner image; initCreatData later sets a creators
            // action on the same image once a banner with an image arrives.
            ViewClickHelper.setOnThrottledClick(image) { previewAction(it) }
        }

        // Starts watching the banner; its replies can arrive after this view is gone, which its
        // callback checks.
        initCreatData()
    }

    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        if (context != null) {
            try {
                // From API 23 the status bar is made transparent with dark icons; older versions
                // only get fitsSystemWindows. Any exception is printed and swallowed so styling
                // can never stop the page from opening.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(context).statusBarColor(R.color.color_transparent)
                        .statusBarDarkFont(true).fitsSystemWindows(fitSystem).init()
                } else {
                    ImmersionBar.with(context).fitsSystemWindows(fitSystem).init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so user info and the wish list are fetched again whenever the page
        // returns.
        updateData()
    }

    private fun initCreatData() {
        dataService.observeBanner("userHomeBanner") { isSuccess: Boolean, entity: RecruitmentData? ->
            // The reply may come after the view is gone, e.g. when the page is made anew.
            if (view == null) return@observeBanner
            val createView = requireView().findViewById<CardView?>(R.id.createCv)
            createView?.let {
                // The card is shown on success and hidden on failure, before the early return, so
                // a failed reply also hides it.
                ViewClickHelper.setVisible(it, isSuccess)
            }
            if (!isSuccess) return@observeBanner
            detailList = entity?.detailList
            // Only the first detail is used, and only when it has an image; otherwise the image
            // and its click stay as set in onViewCreated.
            entity?.detailList?.firstOrNull()?.let { detail ->
                detail.image?.let { request ->
                    val recruitingCreatorsIv =
                        requireView().findViewById<RoundedImageView>(R.id.recruitingCreatorsIv)
                    ImageLoader.loadImage(recruitingCreatorsIv, request)
                    val creatorsAction = RecruitCreatorsClickAction(this)
                    ViewClickHelper.setOnThrottledClick(
                        requireView().findViewById<RoundedImageView>(R.id.recruitingCreatorsIv)
                    ) { creatorsAction(it) }
                }
            }
        }
    }

    fun updateData() {
        // The refresh layout is set up for the current login state before the info request, so a
        // signed-out user cannot pull to refresh.
        smartLayoutSet()
        dataService.observeUserInfo { info: RoverUserInfo? ->
            if (context == null) return@observeUserInfo
            this.userInfo = info
            requireView().findViewById<RoverUserInfoView>(R.id.rl_userinfo_view)
                ?.let { it.initUserInfoView(userLogin(), info) }

            // Signed in, a null info leaves the wish-list section as it was. Signed out, or when
            // only xinYuanData is missing, a placeholder with an alias name is shown.
            if (userInfo != null || !userLogin()) {
                if (userInfo?.xinYuanData != null) {
                    updateXinYuanData(userInfo?.xinYuanData!!)
                } else {
                    val item = RoverXinYuanData()
                    item.setAliasName("心愿单");
                    updateXinYuanData(item)
                }
            }
            // The collect page is refreshed on every reply, including a null one.
            tabCollectFragment?.refresh()
        }
    }

    private fun updateXinYuanData(item: RoverXinYuanData) {

        // A totalNumber of 0 shows the empty message; otherwise, for example, locationCount 5 with
        // 2 items of type 7 gives "5个地点·2条路线".
        var text = if (item.totalNumber == 0) {
            "还没有任何内容哦～"
        } else {
            "${item.locationCount}个地点·${item.getCountByType(7)}条路线"
        }

        requireView().findViewById<TextView?>(R.id.user_info_xinyuan_desc)?.let {
            it.setText(text)
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_userinfo_xinyuan)?.let {
            it.setOnClickListener {
                // Login is checked when the card is tapped, not when the data arrived: signed in
                // opens the map detail by guid, or by "" when guid is null; otherwise the account
                // login flow starts.
                if (accountService != null && accountService.isLogin) {
                    // 已登录状态
                    RoverMapDetailActivity.open(context ?: return@setOnClickListener, item.guid ?: "")
                } else {
                    // 未登录状态
                    val activity = requireContext()
                    accountService?.startLogin(activity)
                }
            }
        }
    }

    private fun smartLayoutSet() {
        if (userLogin()) {
            requireView().findViewById<RoverSmartRefreshLayout?>(R.id.rl_userinfo_refreshView)
                ?.let {
                    // Signed in: pull-to-refresh on, load-more off, classic header installed.
                    it.setEnableRefresh(true)
                }
            requireView().findViewById<RoverSmartRefreshLayout?>(R.id.rl_userinfo_refreshView)
                ?.let {
                    it.setEnableLoadMore(false)
                }
            requireView().findViewById<RoverSmartRefreshLayout?>(R.id.rl_userinfo_refreshView)
                ?.let {
                    it.setRefreshHeader(ClassicsHeader(getActivity()))
                }
            // Static field, so the release text applies to every ClassicsHeader in the process.
            ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即刷新"
            requireView().findViewById<RoverSmartRefreshLayout?>(R.id.rl_userinfo_refreshView)
                ?.let {
                    it.setOnRefreshListener({ _ ->
                        updateData()
                        requireView().findViewById<RoverSmartRefreshLayout?>(R.id.rl_userinfo_refreshView)
                            ?.let {
                                it.finishRefresh()
                            }
                    })
                }
        } else {
            requireView().findViewById<RoverSmartRefreshLayout?>(R.id.rl_userinfo_refreshView)
                ?.let {
                    // Signed out: both refresh and load-more are turned off.
                    it.setEnableRefresh(false)
                }
            requireView().findViewById<RoverSmartRefreshLayout?>(R.id.rl_userinfo_refreshView)
                ?.let {
                    it.setEnableLoadMore(false)
                }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_user_fragment
    }

    override fun registerPageTab(context: Context) {
        // Index 2 matches the index used for this tab's config in registerTabBasicInfo.
        TabManager.getInstance().getTab(2).setTabInfoProvider(RoverUserTabInfoProvider())
    }

    override fun registerTabBasicInfo(context: Context?) {
        if (context == null) return;

        // 切换/我的
        registerTabBasicInfo(
            context,
            "我的",
            R.mipmap.rover_tabbar_trip_unselected,
            R.mipmap.rover_tabbar_trip_selected,
            2,
            "user"
        )


    }

    /**
     * Builds unselected and selected styles that share title and text size 10 and differ only in
     * color and icon, then adds a config with the given index and tag to the shared TabManager.
     */
    private fun registerTabBasicInfo(
        context: Context,
        title: String,
        unSelectResId: Int,
        selectResId: Int,
        index: Int,
        tag: String
    ) {
        val res = context.getResources()
        val unselectedStyle = TabStyle()
        unselectedStyle.setTextColor(
            ResourcesCompat.getColor(
                res,
                R.color.mine_tab_unselect_color,
                null
            )
        )
        unselectedStyle.setTitle(title)
        unselectedStyle.setTextSize(10)
        unselectedStyle.setIconRes(unSelectResId)

        val selectedStyle = TabStyle()
        selectedStyle.setTextColor(
            ResourcesCompat.getColor(
                res,
                R.color.mine_tab_select_color,
                null
            )
        )
        selectedStyle.setTitle(title)
        selectedStyle.setTextSize(10)
        selectedStyle.setIconRes(selectResId)

        val tabConfig = TabConfig()
        tabConfig.setIndex(index)
        tabConfig.setTag(tag)
        tabConfig.setSelectedStyle(selectedStyle)
        tabConfig.setUnselectedStyle(unselectedStyle)

        TabManager.getInstance().addTabConfig(tabConfig)
    }
}
