/*
 * On a tab switch, shows the me tab's fragment in the given container when the tab is selected and
 * hides it when unselected. It returns the matching style from the configuration of the tab at
 * index 2. The fragment is shown or hidden only when the context is a FragmentActivity; the style
 * is returned for any context.
 */
package com.eltatra.business.fragment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentUtils
import com.cytavel.middleware.tablibrary.core.TabManager
import com.cytavel.middleware.tablibrary.core.model.TabStyle
import com.cytavel.middleware.tablibrary.listener.TabInfoProvider

/**
 * Tab provider of tab 2: shows or hides the me tab's fragment and takes its styles from tab 2.
 */
class RoverUserTabInfoProvider : TabInfoProvider {
    override fun onTabUnselected(context: Context, containerId: Int): TabStyle {
        if (context is FragmentActivity) {
            FragmentUtils.hideFragment(context.supportFragmentManager, RoverUserFragment::class.java.canonicalName)
        }
        // The !! calls throw if tab 2 has no config or no style of that kind.
        return TabManager.getInstance().getTab(2).getTabConfig()!!.getUnselectedStyle()!!
    }

    override fun onTabSelected(context: Context, containerId: Int): TabStyle {
        if (context is FragmentActivity) {
            FragmentUtils.showFragment(context, context.supportFragmentManager, containerId, RoverUserFragment::class.java, false)
        }
        return TabManager.getInstance().getTab(2).getTabConfig()!!.getSelectedStyle()!!
    }
}
