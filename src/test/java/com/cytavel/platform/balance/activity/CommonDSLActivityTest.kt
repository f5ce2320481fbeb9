/*
 * Opens wallet withdraw pages that render a template into magic_view and drives them by tapping
 * texts through WalletTests.click. page starts the app, opens a route and waits for children. The
 * tests cover an authorisation result, pages that finish on a back button, the bank picker round
 * trip, retry after a network error, a rules dialog holding a WebView, and the signed-out state.
 */
package com.cytavel.platform.balance.activity

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.cytavel.platform.balance.activity.WalletTests.click
import com.cytavel.platform.balance.activity.WalletTests.idleUntil
import com.cytavel.platform.balance.activity.WalletTests.open
import com.cytavel.platform.balance.activity.WalletTests.openOffline
import com.cytavel.platform.balance.activity.WalletTests.start
import com.cytavel.platform.balance.activity.WalletTests.texts
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommonDSLActivityTest {

    private fun page(path: String): Pair<Activity, ViewGroup> {
        start()
        val activity = open(path)
        val magic = activity.findViewById<ViewGroup>(R.id.magic_view)
        idleUntil { magic.childCount > 0 }
        return activity to magic
    }

    @Test
    fun alipayMainAuthAnswersThePage() {
        val (activity, magic) = page("/withdraw_add_alipayaccount_main/v2")
        assertEquals("添加支付宝账户", texts(activity.window.decorView)[1])
        click(magic, "授权支付宝")
        // Waits until the last text holds more than its label prefix, then requires AC followed by
        // hex digits.
        idleUntil { texts(magic).last().length > "授权码 ".length }
        assertTrue(texts(magic).last().matches(Regex("授权码 AC[0-9a-f]+")))
    }

    @Test
    fun alipayManualGoesBackToTheWithdrawPage() {
        val (activity, magic) = page("/withdraw_add_alipayaccount_manual/v2")
        click(magic, "返回提现")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bankPickerReturnsTheChosenBank() {
        val (_, magic) = page("/withdraw_add_bankaccount/v2")
        click(magic, "选择银行")
        // Robolectric records started activities without launching them, so the picker is built
        // from that intent.
        val picker = open(shadowOf(WalletTests.app).nextStartedActivity)
        val list = picker.findViewById<ListView>(R.id.bank_list)
        idleUntil { list.adapter != null }
        // Position and id 1 select the second bank; the page shows it once the picker's result is
        // handled.
        list.performItemClick(null, 1, 1)
        assertTrue(picker.isFinishing)
        idleUntil { texts(magic).contains("开户银行 招商银行") }
    }

    @Test
    fun bankPageRetriesItsTemplateAfterANetError() {
        start()
        // Only the template rendering after retry is checked here.
        val (activity, state) = openOffline("/withdraw_add_bankaccount/v2")
        click(state, "点击刷新")
        val magic = activity.findViewById<ViewGroup>(R.id.magic_view)
        idleUntil { magic.childCount > 0 && !state.isShown }
    }

    @Test
    fun withdrawAccountShowsServerDataAndOpensTheRules() {
        val (_, magic) = page("/add_withdraw_account/v2")
        assertEquals(listOf("请选择提现账户类型", "支付宝", "银行卡", "提现说明"), texts(magic))
        click(magic, "提现说明")
        val web = ShadowDialog.getLatestDialog().window!!.decorView.let { (it as ViewGroup) }
        // Depth-first search for the first WebView under the dialog's decor view, or null when
        // there is none.
        fun find(v: android.view.View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        assertEquals("https://resource.example/wallet/withdraw_rules.html", shadowOf(find(web)).lastLoadedUrl)
    }

    @Test
    fun confirmGoesBack() {
        val (activity, magic) = page("/withdraw_alipayaccountinfo_confirm/v2")
        assertEquals("请确认支付宝账户信息", texts(magic)[0])
        click(magic, "返回修改")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedOutShowsTheTokenError() {
        start(signedIn = false)
        val activity = open("/withdraw_alipayaccountinfo_confirm/v2")
        val state = activity.findViewById<ViewGroup>(R.id.state_view)
        idleUntil { state.isShown }
        // One text only, where the list page's signed-out state also shows a heading.
        assertEquals(listOf("登录已失效，请重新登录"), texts(state))
    }
}
