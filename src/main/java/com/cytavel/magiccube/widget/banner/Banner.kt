/*
 * Shows a list of views as swipeable ViewPager pages, with an optional CircleIndicator laid over
 * the bottom centre and moved along by a page-change listener. setPages and setIndicator may come
 * in either order, since each hands the current page count to the indicator.
 */
package com.cytavel.magiccube.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.magiccube.widget.banner.indicator.CircleIndicator

/** Pages of views side by side, swiped one by one, with an optional page indicator. */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val pager = ViewPager(context)
    var pages: List<View> = emptyList()
        private set
    private var indicator: CircleIndicator? = null

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator?.select(position)
            }
        })
    }

    fun setPages(views: List<View>) {
        pages = views
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = views.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // The pages are the given views themselves, added on instantiate and removed on
            // destroy rather than recreated, which is why isViewFromObject compares identity.
            override fun instantiateItem(container: ViewGroup, position: Int): Any = views[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        indicator?.setCount(views.size)
    }

    fun setIndicator(indicator: CircleIndicator) {
        // A replaced indicator is taken out of the layout first, so only one is ever shown.
        this.indicator?.let { removeView(it) }
        this.indicator = indicator
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        indicator.setCount(pages.size)
        // The new indicator starts on the pager's current page, not on page 0.
        indicator.select(pager.currentItem)
    }

    /** Lets go of the pages. */
    fun destroy() {
        pager.adapter = null
        // A setIndicator call after this shows no dots, since the page list is empty.
        pages = emptyList()
    }
}
