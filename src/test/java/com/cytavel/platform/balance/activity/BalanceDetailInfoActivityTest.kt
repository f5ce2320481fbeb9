/*
 * Opens the record detail page by route and reads what its template renders in magic_view. One
 * test starts offline and retries from the state view. It then checks that a route lacking
 * direction finishes the page.
 */
package com.cytavel.platform.balance.activity

import android.view.ViewGroup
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

@RunWith(RobolectricTestRunner::class)
class BalanceDetailInfoActivityTest {

    @Test
    fun rendersTheRecordInItsTemplate() {
        start()
        val activity = open("/balance_detail_info/v2?guid=R1002&applyNo=A1002&direction=2")
        val magic = activity.findViewById<ViewGroup>(R.id.magic_view)
        // The template arrives after open returns, so the texts are read only once magic_view has
        // children.
        idleUntil { magic.childCount > 0 }
        assertEquals(listOf("行程消费", "金额 23.50", "时间 2025-05-08 18:05:00", "单号 A1002"), texts(magic))
    }

    @Test
    fun netErrorOffersRetryAndMissingParameterCloses() {
        start()
        val (activity, state) = openOffline("/balance_detail_info/v2?guid=R1001&applyNo=A1001&direction=1")
        assertEquals(listOf("网络异常，请稍后再试", "点击刷新"), texts(state))
        click(state, "点击刷新")
        val magic = activity.findViewById<ViewGroup>(R.id.magic_view)
        // Both must hold: the template has rendered and the error state is hidden.
        idleUntil { magic.childCount > 0 && !state.isShown }
        assertEquals("余额充值", texts(magic)[0])

        // Same guid and applyNo but no direction: the activity is already finishing when open
        // returns.
        assertTrue(open("/balance_detail_info/v2?guid=R1001&applyNo=A1001").isFinishing)
    }
}
