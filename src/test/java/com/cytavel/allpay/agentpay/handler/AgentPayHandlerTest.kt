/*
 * Drives two agent pay handlers through their shared parseArguments entry and records every
 * status, error and result callback, in order, into one event list. The status handler turns a
 * status string into a report. The third-party handler pays through HelloThirdPartyPay, whose paid
 * flag the test flips between two runs of the same order.
 */
package com.cytavel.allpay.agentpay.handler

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.cytavel.allpay.PayTestSupport
import com.cytavel.allpay.agentpay.base.BaseAgentPayHandler
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgentPayHandlerTest {
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = PayTestSupport.start()
    }

    /**
     * Wires both callbacks to the event list and passes the order as the serializable preOrderInfo
     * argument. It then drains the main looper so that callbacks posted there are recorded before
     * the assertions.
     */
    private fun <H : BaseAgentPayHandler> H.run(data: ComponentData): H = apply {
        payStatusCallback = object : BaseAgentPayHandler.PayStatusCallback {
            override fun onPayStatus(status: String) { events.add(status) }
            override fun onPayError(errorCode: Int, errorMsg: String) { events.add("$errorCode $errorMsg") }
        }
        payResultCallback = object : BaseAgentPayHandler.PayResultCallback {
            override fun onResult(result: String) { events.add(result) }
        }
        parseArguments(Bundle().apply { putSerializable("preOrderInfo", data) })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun statusHandlerReportsSuccessErrorOrPending() {
        for (s in listOf("success", "fail", "paying")) {
            PayStatusHandler(activity).run(ComponentData().apply { status = s; orderId = "O1" })
        }
        // success and paying become the SUCCESS and PENDING status reports, while fail becomes
        // error -1005 with its message.
        assertEquals(listOf("SUCCESS", "-1005 支付失败", "PENDING"), events)
    }

    @Test
    fun thirdPartyHandlerPaysThroughTheChannelAndReportsItsResult() {
        val order = ComponentData().apply { channel = "2302"; extra = mapOf("tradeNo" to "T1") }
        ThirdPartyPayHandler(activity).run(order)
        // Only the SDK's paid flag changes between the two runs; the order data is the same.
        HelloThirdPartyPay.setPaid(true)
        ThirdPartyPayHandler(activity).run(order)
        val result = { paid: Boolean -> "{\"channelCode\":\"DY_PAY\",\"paid\":$paid}" }
        // Each run first reports the channel result as JSON, with channel 2302 appearing as
        // DY_PAY. After that, an unpaid run reports the NOT_PAID error and a paid run reports
        // SUCCESS.
        assertEquals(listOf(result(false), "${HelloThirdPartyPay.NOT_PAID} 未支付", result(true), "SUCCESS"), events)
    }
}
