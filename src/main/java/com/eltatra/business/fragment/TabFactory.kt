/*
 * Supplies the behavior of the map tab. Selecting it shows RoverTabMapFragment in the given
 * container, and unselecting it hides that fragment. Each call returns the matching style from the
 * config of tab 1 in TabManager.
 */
package com.eltatra.business.fragment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentUtils
import com.cytavel.middleware.tablibrary.core.TabManager
import com.cytavel.middleware.tablibrary.core.model.TabStyle
import com.cytavel.middleware.tablibrary.listener.TabInfoProvider

class TabFactory internal constructor() : TabInfoProvider {
    override fun onTabUnselected(context: Context, containerId: Int): TabStyle {
        // Fragment work happens only when the context is a FragmentActivity. The style is returned
        // either way, and a missing config or style throws.
        if (context is FragmentActivity) {
            FragmentUtils.hideFragment(context.supportFragmentManager, RoverTabMapFragment::class.java.canonicalName)
        }
        return TabManager.getInstance().getTab(1).getTabConfig()!!.getUnselectedStyle()!!
    }

    override fun onTabSelected(context: Context, containerId: Int): TabStyle {
        if (context is FragmentActivity) {
            FragmentUtils.showFragment(context, context.supportFragmentManager, containerId, RoverTabMapFragment::class.java, false)
        }
        return TabManager.getInstance().getTab(1).getTabConfig()!!.getSelectedStyle()!!
    }
}
