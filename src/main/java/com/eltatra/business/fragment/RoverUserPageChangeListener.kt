package com.eltatra.business.fragment

import androidx.viewpager.widget.ViewPager

/** Page changes of the me tab's pager; the tab views follow the TabLayout's own selection. */
class RoverUserPageChangeListener : ViewPager.SimpleOnPageChangeListener()
