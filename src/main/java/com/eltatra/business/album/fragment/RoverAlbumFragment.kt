/*
 * Registers the first bottom tab and hosts its content, which is a child web page.
 * registerTabBasicInfo adds a tab config at index 0 with selected and unselected styles.
 * registerPageTab attaches a provider that shows or hides this fragment when tab 0 changes and
 * returns that config's styles, so the config must exist before the provider runs. onViewCreated
 * reuses or adds the WebFragment in R.id.album_page, onActivityCreated records the status bar
 * height in dp, and the login callbacks are empty.
 */
package com.eltatra.business.album.fragment

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.android.component.logger.config.LoggerConfig
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentUtils
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.middleware.tablibrary.core.TabManager
import com.cytavel.middleware.tablibrary.core.model.TabConfig
import com.cytavel.middleware.tablibrary.core.model.TabStyle
import com.cytavel.middleware.tablibrary.listener.TabInfoProvider
import com.cytavel.platform.service.account.AccountService
import com.cytavel.routerprotocol.service.homepage.HomePageFragmentService
import com.eltatra.support.scope.RoverTabStore

class RoverAlbumFragment : BaseFragment(), AccountService.AccountLoginListener, HomePageFragmentService {
    companion object {
    }

    /**
     * Stays null until onViewCreated sets it to either the restored child or a new one.
     */
    var webFragment: WebFragment? = null

    /**
     * Both methods read tab 0's config with !!, so they throw if no config with selected and
     * unselected styles was added before the tab is switched.
     */
    class RoverAlbumTabProvider : TabInfoProvider {
        override fun onTabSelected(context: Context, containerId: Int): TabStyle {
            if (context is FragmentActivity) {
                // The fragment is shown only when the context is a FragmentActivity; otherwise
                // only the style is returned.
                FragmentUtils.showFragment(context, context.supportFragmentManager, containerId, RoverAlbumFragment::class.java, false)
            }
            return TabManager.getInstance().getTab(0).getTabConfig()!!.getSelectedStyle()!!
        }

        override fun onTabUnselected(context: Context, containerId: Int): TabStyle {
            if (context is FragmentActivity) {
                // The fragment is looked up by the class's canonical name.
                FragmentUtils.hideFragment(context.supportFragmentManager, RoverAlbumFragment::class.java.getCanonicalName())
            }
            return TabManager.getInstance().getTab(0).getTabConfig()!!.getUnselectedStyle()!!
        }
    }

    override fun registerPageTab(context: Context?) {
        TabManager.getInstance().getTab(0).setTabInfoProvider(RoverAlbumTabProvider())
    }

    override fun registerTabBasicInfo(context: Context?) {
        if (context == null) {
            return
        }
        // Index 0 is the tab that RoverAlbumTabProvider reads through getTab(0), and "album" is
        // its tag.
        addTab(context, "首页", R.mipmap.rover_tabbar_theme_unselected, R.mipmap.rover_tabbar_theme_selected, 0, "album")
    }

    // 注册tabbar信息
    private fun addTab(context: Context, tabTitle: String, unselectResId: Int, selectResId: Int, tabIndex: Int, tabTag: String) {
        // The two styles share the title and text size 10 and differ only in color and icon.
        val resources = context.resources
        // 未选中态 style
        val unselectTabStyle = TabStyle()
        unselectTabStyle.setTextColor(ResourcesCompat.getColor(resources, R.color.mine_tab_unselect_color, null))
        unselectTabStyle.setTitle(tabTitle)
        unselectTabStyle.setTextSize(10)
        unselectTabStyle.setIconRes(unselectResId)
        // 选中态 style
        val selectTabStyle = TabStyle()
        selectTabStyle.setTextColor(ResourcesCompat.getColor(resources, R.color.mine_tab_select_color, null))
        selectTabStyle.setTitle(tabTitle)
        selectTabStyle.setTextSize(10)
        selectTabStyle.setIconRes(selectResId)
        // The config ties the index and tag to both styles before it is handed to TabManager.
        val tabConfig = TabConfig()
        tabConfig.setIndex(tabIndex)
        tabConfig.setTag(tabTag)
        tabConfig.setSelectedStyle(selectTabStyle)
        tabConfig.setUnselectedStyle(unselectTabStyle)
        TabManager.getInstance().addTabConfig(tabConfig)
    }

    override fun getContentViewId(): Int {
        return R.layout.rover_album_fragment
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Passing false turns fitsSystemWindows off, so the content is drawn under the status bar.
        setImmersionBar(activity, false)
        // webFragment is created in onViewCreated, which hides its progress bar.
        webFragment?.setProgressVisible(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // Converts pixels to dp with the system density, for example 72 px at density 3.0
            // gives 24. toInt drops any fraction.
            val density = Resources.getSystem().displayMetrics.density
            RoverTabStore.setStatusBarHeightDp((ImmersionBar.getStatusBarHeight(activity) / density).toInt())
        }
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerConfig.setEnabled(true)
        // A recreated view takes back the web page that the child manager kept or restored.
        webFragment = childFragmentManager.findFragmentById(R.id.album_page) as WebFragment?
        if (webFragment != null) {
            // The existing page is reused and the method returns, so a second WebFragment is never
            // added to the same container.
            webFragment?.setProgressVisible(false)
            return
        }
        val args = Bundle()
        args.putString("url", RoverTabStore.getInstance().getSpecialMapUrl())
        // The page loads the special map URL with its top bar hidden.
        args.putInt("style", WebFragment.STYLE_TOPBAR_GONE);
        webFragment = WebFragment.newInstance(args)
        webFragment?.setProgressVisible(false)
        // commit only schedules the add, but webFragment is already set, so later calls on it
        // reach this instance.
        childFragmentManager.beginTransaction().add(R.id.album_page, webFragment!!).commit()
    }

    override fun onLoginSuccess() {
    }

    override fun onLoginFailure() {
    }

    override fun onLoginCancel() {
    }

    override fun onLogout() {
    }

    /**
     * Returns early with no activity. On API 23 and up the status bar is made transparent with
     * dark icons, and older versions only set fitsSystemWindows. Any exception is printed and
     * swallowed so view setup goes on.
     */
    private fun setImmersionBar(context: Activity?, hasTopBar: Boolean) {
        if (context == null) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                        .statusBarColor(R.color.color_transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(hasTopBar)
                        .init()
            } else {
                ImmersionBar.with(context)
                        .fitsSystemWindows(hasTopBar)
                        .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
