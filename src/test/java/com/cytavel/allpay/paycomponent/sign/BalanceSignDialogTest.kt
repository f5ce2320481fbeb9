/*
 * Shows BalanceSignDialog with a two-part JSON content and checks that the parts come out as one
 * plain text. It then presses the open button and records each callback as a string. The flow runs
 * twice on one activity. With the backend state as started, the outcome is a failure code; after
 * the signed settleBalance flag in that state is set true, it is success.
 */
package com.cytavel.allpay.paycomponent.sign

import android.widget.TextView
import com.cytavel.allpay.PayTestSupport
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class BalanceSignDialogTest {
    /**
     * Shared by both runs; the test clears it in between so each assertion sees one run only.
     */
    private val events = mutableListOf<String>()

    private fun showAndGoToSign(activity: android.app.Activity) {
        BalanceSignDialog(activity).showSignDialog("StandardCashier", """[{"text":"开通后","bold":true},{"text":"可用余额支付","color":"#F41717"}]""", null,
            { events.add("success") }, { events.add("cancel") }, { code, _ -> events.add("failed $code") }, { events.add("click $it") })
        val dialog = ShadowDialog.getLatestDialog() as HMUIDialogHelper.HMUIDialog
        assertEquals("开通后可用余额支付", (dialog.findViewByTag("tag_content_text_view") as TextView).text.toString())
        dialog.window!!.decorView.findViewWithText("去开通").performClick()
        // Two entries are expected per run: the click callback and then one outcome callback.
        PayTestSupport.waitUntil { events.size == 2 }
    }

    @Test
    fun goToSignSignsThroughThePlatform() {
        val activity = PayTestSupport.start()
        showAndGoToSign(activity)
        assertEquals(listOf("click 去开通", "failed -2002"), events)

        events.clear()
        BackendServer.state().getJSONObject("pay").getJSONObject("signed").put("settleBalance", true)
        showAndGoToSign(activity)
        assertEquals(listOf("click 去开通", "success"), events)
    }
}

private fun android.view.View.findViewWithText(text: String): android.view.View {
    val found = ArrayList<android.view.View>()
    findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
    // first() throws when no view carries the text.
    return found.first()
}
