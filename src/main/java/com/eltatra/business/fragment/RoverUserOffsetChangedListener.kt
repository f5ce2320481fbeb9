package com.eltatra.business.fragment

import com.google.android.material.appbar.AppBarLayout

/** Offset changes of the me tab's collapsing header; nothing follows them. */
class RoverUserOffsetChangedListener : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {}
}
