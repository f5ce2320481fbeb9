/*
 * Runs the cashier dialog end to end under Robolectric, against BackendServer state and
 * HelloThirdPartyPay's paid flag. The open helper builds a request for the single order O100,
 * shows the cashier, and waits until its bottom dialog has list rows. Tests then tap rows and the
 * pay layer and compare what the result and close callbacks append to events. Signed channels,
 * paid orders and the paid flag are set before open, so the cashier sees them when it loads.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.PayTestSupport
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.listener.DialogCloseCallback
import com.cytavel.allpay.paycomponent.listener.PayResultCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayOrder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.hello.rover.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class CashierDialogControllerTest {
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()
    /**
     * Looked up afresh on each read, so list and adapter always follow the bottom dialog shown
     * last.
     */
    private val dialog get() = ShadowDialog.getShownDialogs().last { it is PayBaseBottomDialog } as PayBaseBottomDialog
    private val list get() = dialog.findViewById<RecyclerView>(R.id.mRv)
    private val adapter get() = list.adapter as HelloPayTypeAdapter
    private val closer = object : DialogCloseCallback {
        override fun onClose() { events.add("closed") }
        override fun onCloseFail(code: Int, msg: String) { events.add("close refused $code") }
    }

    @Before
    fun setUp() {
        activity = PayTestSupport.start()
    }

    private fun open(amount: String): CashierDialogController {
        val request = StandardCashierRequest().apply {
            payMoney = amount
            payList = listOf(PayOrder().apply { guid = "O100" })
        }
        val cashier = CashierDialogController(activity, request).setResultCallback(object : PayResultCallback {
            override fun onSuccess() { events.add("success") }
            override fun onFail(code: Int, msg: String) { events.add("fail $code $msg") }
        })
        cashier.showCashier()
        // The backend answers on other threads, so this waits for both the showing dialog and its
        // first rows before any test touches the list.
        PayTestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? PayBaseBottomDialog)?.isShowing == true && list.childCount > 0 }
        return cashier
    }

    private fun row(position: Int): View {
        // A row that is not laid out has no view holder, so callers scroll first and then wait
        // here for the holder.
        PayTestSupport.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun title(position: Int) = row(position).findViewById<TextView>(R.id.pay_item_title_tv).text.toString()

    /**
     * single also asserts that exactly one channel is checked at a time.
     */
    private fun checked() = adapter.data.single { it.isCheck }.channelCode

    @Test
    fun listsTheChannelsWithTheRecommendedOneChosen() {
        open("10.00")
        // These are the first five channels in backend order. ALI_PAY is preselected as
        // recommended, and the balance row 003 shows ¥20.00 available.
        assertEquals(listOf("ALI_PAY", "WECHAT_PAY", "003", "HUABEIPRE_PAY", "CUQ_PAY"), adapter.data.map { it.channelCode })
        assertEquals("ALI_PAY", checked())
        assertEquals("余额(可用¥20.00)", title(2))

        // Tapping the balance row moves the check to it, while tapping CUQ_PAY at row 4 shows its
        // sub-channels.
        row(2).performClick()
        assertEquals("003", checked())
        row(4).performClick()
        assertTrue(adapter.data[4].isSubChannelShow)

        // Row 5 is the more entry. Clicking the parent of its text appends the folded channels
        // JD_PAY, 007 and ALL_BALANCE_PAY after the first five.
        list.scrollToPosition(5)
        (row(5).findViewById<View>(R.id.pay_type_more_tv).parent as View).performClick()
        assertEquals(listOf("JD_PAY", "007", "ALL_BALANCE_PAY"), adapter.data.drop(5).map { it.channelCode })
    }

    @Test
    fun settleBalanceAsksToSignFirstThenPays() {
        // The SDK is set to report paid and settleBalance is marked signed, so the flow after the
        // sign dialog can end in success.
        HelloThirdPartyPay.setPaid(true)
        BackendServer.state().getJSONObject("pay").getJSONObject("signed").put("settleBalance", true)
        open("10.00")
        list.scrollToPosition(5)
        (row(5).findViewById<View>(R.id.pay_type_more_tv).parent as View).performClick()
        // After the expansion, row 7 is ALL_BALANCE_PAY. Paying with it opens a sign dialog before
        // the payment goes ahead.
        list.scrollToPosition(7)
        row(7).performClick()
        dialog.findViewById<View>(R.id.pay_layer).performClick()

        // The sign button is found by its 去开通 text, and single asserts that the text appears
        // exactly once.
        val signDialog = ShadowDialog.getLatestDialog() as HMUIDialogHelper.HMUIDialog
        val buttons = ArrayList<View>().also { signDialog.window!!.decorView.findViewsWithText(it, "去开通", View.FIND_VIEWS_WITH_TEXT) }
        buttons.single().performClick()
        PayTestSupport.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("success"), events)
    }

    @Test
    fun aBalanceBelowTheAmountIsNotEnoughAndPaysTogetherWithTheChannel() {
        // With ¥30.00 due and ¥20.00 of balance, the balance row says it is not enough, and
        // tapping it leaves ALI_PAY checked.
        open("30.00")
        assertEquals("余额(余额¥20.00，不足)", title(2))
        row(2).performClick()
        assertEquals("ALI_PAY", checked())

        // The balance instead offsets part of the amount, 20.00 plus 10.00 by Alipay. The switch
        // turns that off, so Alipay pays the full 30.00.
        val detail = dialog.findViewById<TextView>(R.id.composePayDetailTv)
        assertEquals("余额抵扣 ¥20.00，支付宝支付 ¥10.00", detail.text.toString())
        dialog.findViewById<View>(R.id.composePaySwitchIv).performClick()
        assertEquals("余额抵扣已关闭，支付宝全额支付 ¥30.00", detail.text.toString())
    }

    @Test
    fun anUnpaidChannelKeepsTheCashierWhichClosesOnlyWhenIdle() {
        // With the SDK unpaid, a payment is still in flight right after the tap, so closing is
        // refused with -1200 and nothing else is recorded.
        val cashier = open("10.00")
        dialog.findViewById<View>(R.id.pay_layer).performClick()
        assertFalse(cashier.isNotPaying())
        cashier.closeDialog(closer)
        assertEquals(listOf("close refused -1200"), events)

        // Once the unpaid result arrives, the payment fails as cancelled with -1100 but the dialog
        // stays shown. Only then does closeDialog go through.
        PayTestSupport.waitUntil { cashier.isNotPaying() }
        assertTrue(dialog.isShowing)
        cashier.closeDialog(closer)
        PayTestSupport.waitUntil { "closed" in events }
        assertEquals(listOf("close refused -1200", "fail -1100 已取消支付", "closed"), events)
    }

    @Test
    fun aPaidChannelSucceedsAfterTheResultQuery() {
        // A paid SDK result is confirmed by the result query, ending in success with the dialog
        // dismissed.
        HelloThirdPartyPay.setPaid(true)
        open("10.00")
        dialog.findViewById<View>(R.id.pay_layer).performClick()
        PayTestSupport.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("success"), events)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anUnsignedSignFirstChannelToastsAndShowsTheListAgain() {
        // Row 1 is WECHAT_PAY, which must be signed before paying. While unsigned, the pay tap
        // toasts 未签约 and shows the list again without any result callback.
        val cashier = open("10.00")
        row(1).performClick()
        dialog.findViewById<View>(R.id.pay_layer).performClick()
        PayTestSupport.waitUntil { cashier.isNotPaying() }
        assertEquals("未签约", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun aSignedSignFirstChannelSucceedsOnceTheWithholdingIsPaid() {
        // With WECHAT_PAY signed and O100 already in paidOrders, the same taps end in success once
        // the order is found paid.
        BackendServer.state().getJSONObject("pay").run {
            getJSONObject("signed").put("WECHAT_PAY", true)
            getJSONArray("paidOrders").add("O100")
        }
        open("10.00")
        row(1).performClick()
        dialog.findViewById<View>(R.id.pay_layer).performClick()
        PayTestSupport.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("success"), events)
    }

    @Test
    fun destroyingTheHostFailsThePaymentAndLetsGoOfTheCashier() {
        // Uses its own host so that it can be destroyed. Destruction fails the payment with -1003,
        // and no class nested in the controller stays among the application's lifecycle callbacks,
        // which are read through its private list.
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        activity = host.get()
        open("10.00")
        host.destroy()
        assertEquals(listOf("fail -1003 已取消支付"), events)
        val callbacks = ReflectionHelpers.getField<List<Any>>(activity.application, "mActivityLifecycleCallbacks")
        assertTrue(callbacks.none { it.javaClass.enclosingClass == CashierDialogController::class.java })
    }

    @Test
    fun aChannelWithoutIconOrGuideTextShowsNoneOfTheEarlierOnes() {
        // The second setSignLayer call, made with empty guide text, must leave the tip layout gone
        // even though the call before it had guide text.
        val view = StandardCashierView(activity, payProjectGuid = null)
        fun signing(guide: String) = PayTypeBean().apply {
            channelCode = "WECHAT_PAY"
            icon = null
            supportAgreement = true
            agreementButtonModel = PayTypeBean.SIGN_SINGLE_BTN
            agreementActionInfo.showAgreementTag = true
            agreementGuideText = guide
        }
        view.setSignLayer(false, signing("先签约后扣款"))
        view.setSignLayer(false, signing(""))
        assertEquals(View.GONE, view.findViewById<View>(R.id.single_sign_tip_all_layout).visibility)

        view.setListAdapter(HelloPayTypeAdapter("10.00", mutableListOf(signing(""))))
        // Loaded with no data and attached to the activity, so the list lays out its single row,
        // whose null icon must hide the icon view.
        view.load(null, false)
        activity.setContentView(view)
        val list = view.findViewById<RecyclerView>(R.id.mRv)
        PayTestSupport.waitUntil { list.childCount > 0 }
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.pay_item_icon_iv).visibility)
    }

    @Test
    fun anInvalidAmountFailsAtOnce() {
        // An amount that is not a number fails on the pay tap with -10000 and closes the cashier.
        open("abc")
        dialog.findViewById<View>(R.id.pay_layer).performClick()
        assertFalse(dialog.isShowing)
        PayTestSupport.waitUntil { events.isNotEmpty() }
        assertEquals(listOf("fail -10000 订单金额输入异常"), events)
    }
}
