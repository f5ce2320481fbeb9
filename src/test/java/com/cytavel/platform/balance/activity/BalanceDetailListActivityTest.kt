/*
 * Tests the balance detail list, whose first fragment's RecyclerView adapter holds month heads and
 * records; rows flattens them to strings. The tests load a first page, pull for the next, switch
 * pager tabs away and back, and open a record. They also narrow the range through the pinned
 * head's picker and show the signed-out state. openList sets page, which every other helper reads,
 * so openList must run first in each test.
 */
package com.cytavel.platform.balance.activity

import android.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.activity.WalletTests.click
import com.cytavel.platform.balance.activity.WalletTests.idleUntil
import com.cytavel.platform.balance.activity.WalletTests.open
import com.cytavel.platform.balance.activity.WalletTests.start
import com.cytavel.platform.balance.activity.WalletTests.texts
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BalanceDetailListActivityTest {

    private lateinit var page: View

    private fun openList(): BalanceDetailListAdapter {
        val activity = open("/balance_detail_list/v2?fromPage=wallet") as FragmentActivity
        page = activity.supportFragmentManager.fragments[0].requireView()
        return page.findViewById<RecyclerView>(R.id.content_rv).adapter as BalanceDetailListAdapter
    }

    /** Month heads as "month in out", records by guid. */
    private fun rows(adapter: BalanceDetailListAdapter) = adapter.data.map {
        // A head row becomes month, in total and out total; any other row must hold a
        // balanceRecord or the !! throws.
        it.headData?.run { "$monthTime $totalInAmount $totalOutAmount" } ?: it.balanceRecord!!.guid
    }

    private fun pick(from: String, to: String) {
        // Takes the latest AlertDialog, so it must follow the tap that opens the picker.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val wheels = ArrayList<NumberPicker>()
        fun collect(v: View) {
            // Depth-first, so wheels 0 and 1 are the first two NumberPickers in view order, set to
            // the from and to labels.
            if (v is NumberPicker) wheels.add(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { collect(g.getChildAt(it)) } }
        }
        collect(dialog.window!!.decorView)
        wheels[0].value = wheels[0].displayedValues.indexOf(from)
        wheels[1].value = wheels[1].displayedValues.indexOf(to)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** Pulls up at the end of the list and waits for the next page. */
    private fun loadMore(adapter: BalanceDetailListAdapter) {
        page.findViewById<RecyclerView>(R.id.content_rv).scrollBy(0, 100000)
        val refresh = page.findViewById<View>(R.id.refreshView)
        // A down at y 400 and a move to y 100 make a 300 px upward drag on refreshView; the wait
        // then needs more than the first page's six rows.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 400f, 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10f, 100f, 0))
        idleUntil { adapter.data.size > 6 }
    }

    @Test
    fun monthsWithSumsThenNextPageThenFooter() {
        start()
        val adapter = openList()
        idleUntil { adapter.data.isNotEmpty() }
        // Six rows: two month heads, each followed by its records, with totals to two decimals.
        assertEquals(listOf("2025-05 100.00 73.50", "R1001", "R1002", "R1003", "2025-04 200.00 20.80", "R1004"), rows(adapter))
        assertEquals(listOf("2025-05", "收入 ¥100.00", "支出 ¥73.50"), texts(page.findViewById(R.id.pinned_head_view)))
        assertEquals(0, adapter.footerLayoutCount)

        loadMore(adapter)
        // The next page goes on with April under the same head, then March.
        assertEquals(listOf("R1005", "R1006", "2025-03 30.00 0.00", "R1007"), rows(adapter).drop(6))
        // The footer count goes from 0 to 1 once the second page is in.
        assertEquals(1, adapter.footerLayoutCount)
    }

    @Test
    fun aPageBackFromFarTabsKeepsItsRowsAndAddsTheNextPageOnce() {
        start()
        openList()
        idleUntil { (page.findViewById<RecyclerView>(R.id.content_rv).adapter as BalanceDetailListAdapter).data.isNotEmpty() }
        val pager = page.rootView.findViewById<ViewPager>(R.id.pager)
        // Jumping to tab 3 and back may rebuild the first tab's view, so the adapter is fetched
        // again. Its rows must still match the first page, and one load-more must add the next
        // page only once.
        pager.setCurrentItem(3, false)
        pager.setCurrentItem(0, false)
        val adapter = page.findViewById<RecyclerView>(R.id.content_rv).adapter as BalanceDetailListAdapter
        assertEquals(listOf("2025-05 100.00 73.50", "R1001", "R1002", "R1003", "2025-04 200.00 20.80", "R1004"), rows(adapter))
        loadMore(adapter)
        assertEquals(listOf("R1005", "R1006", "2025-03 30.00 0.00", "R1007"), rows(adapter).drop(6))
    }

    @Test
    fun rowOpensItsDetailAndPickedRangesNarrowTheList() {
        start()
        val adapter = openList()
        idleUntil { adapter.data.isNotEmpty() }
        val rv = page.findViewById<RecyclerView>(R.id.content_rv)
        idleUntil { rv.findViewHolderForAdapterPosition(2) != null }
        // Position 2 is the second record, after the first head and R1001, so the started intent
        // carries R1002 with its applyNo and direction.
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detail = shadowOf(WalletTests.app).nextStartedActivity.data!!
        assertEquals("/balance_detail_info/v2", detail.path)
        assertEquals(listOf("platform_balance_list", "R1002", "A1002", "2"),
            listOf("fromPage", "guid", "applyNo", "direction").map { detail.getQueryParameter(it) })

        page.findViewById<View>(R.id.pinned_head_view).performClick()
        // A range with no records empties the list and shows the state view, whose button reopens
        // the picker.
        pick("2025-02", "2025-02")
        val state = page.findViewById<View>(R.id.state_view)
        idleUntil { state.isShown }
        assertEquals(listOf("暂无账户明细", "所选时间内没有记录，换个时间看看", "选择时间"), texts(state))

        click(state, "选择时间")
        pick("2025-04", "2025-04")
        // Narrowed to one month: its head and three records, spanning both pages seen above, and
        // again a footer.
        idleUntil { !state.isShown && adapter.data.size == 4 }
        assertEquals(listOf("2025-04 200.00 20.80", "R1004", "R1005", "R1006"), rows(adapter))
        assertEquals(1, adapter.footerLayoutCount)
    }

    @Test
    fun signedOutShowsTheTokenErrorWithoutButton() {
        start(signedIn = false)
        openList()
        val state = page.findViewById<View>(R.id.state_view)
        idleUntil { state.isShown }
        // Two texts and, unlike the empty-range state, no button.
        assertEquals(listOf("加载失败", "登录已失效，请重新登录"), texts(state))
    }

    @Test
    fun handlerRoutes() {
        start()
        // This route also opens BalanceDetailListActivity, with its query kept in the intent data.
        val activity = open("/balance/detail?fromPage=h5")
        assertEquals("h5", activity.intent.data!!.getQueryParameter("fromPage"))
        assertTrue(activity is BalanceDetailListActivity)
    }
}
