/*
 * Builds a tab pager of account-detail lists. getItem makes a new list fragment per tab, carrying
 * its type, its title and the link's fromPage. The tab strip takes its labels from the adapter's
 * page titles.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.platform.balance.fragment.BalanceDetailListFragment
import com.cytavel.ui.view.HMUITopBarNew
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R

/** 账户明细列表：one list per record type in a pager (-1 = all). */
class BalanceDetailListActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_balance_detail_list)
        findViewById<HMUITopBarNew>(R.id.title_bar).setOnLeftClickListener { finish() }
        // Names and types are paired by index, so the type array needs at least as many entries as
        // the name array.
        val names = resources.getStringArray(R.array.pb_balance_tab_names)
        val types = resources.getIntArray(R.array.pb_balance_tab_types)
        // Null when the activity was opened without a data URI or the link lacks the parameter; it
        // is passed on as is.
        val fromPage = intent.data?.getQueryParameter("fromPage")
        val pager = findViewById<ViewPager>(R.id.pager)
        // The old pager behaviour: the fragments learn through setUserVisibleHint which tab shows.
        @Suppress("DEPRECATION")
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = names.size
            override fun getPageTitle(position: Int) = names[position]
            override fun getItem(position: Int): Fragment = BalanceDetailListFragment().apply {
                arguments = Bundle().apply {
                    putInt(BalanceDetailListFragment.ARG_TYPE, types[position])
                    putString(BalanceDetailListFragment.ARG_TAB_NAME, names[position])
                    putString("fromPage", fromPage)
                }
            }
        }
        // Comes after the adapter is set, since setupWithViewPager builds the tabs from the
        // adapter's count and titles.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
    }
}
