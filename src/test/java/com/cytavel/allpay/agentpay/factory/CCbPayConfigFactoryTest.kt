/*
 * Checks the bank-pay config request built from aggregate pay data. The amount, channel, business
 * type, market id and first order guid must carry over, and the factory must add its own system
 * code and return URL.
 */
package com.cytavel.allpay.agentpay.factory

import com.alibaba.fastjson.JSON
import com.cytavel.allpay.PayTestSupport
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CCbPayConfigFactoryTest {
    @Test
    fun requestCarriesTheOrderAndTheAppId() {
        val data = AggregateData().apply {
            amount = "12.50"; channel = "CCB_BANK_PAY"; businessType = "ride"; marketId = "M1"; fqNum = ""
            fqSellerPercent = "100"; isPayAndGranted = true
            ordersData = listOf(AggregateData.Order().apply { guid = "O7" })
        }
        val request = CCbPayConfigFactory.buildConfigRequest(PayTestSupport.start(), data)!!
        // The request leaves fqSellerPercent null even though the data sets "100" together with an
        // empty fqNum. The orders field is JSON text, so the guid is read by parsing its first
        // element.
        assertEquals(listOf("12.50", "CCB_BANK_PAY", "ride", "M1", "Vp2", "O7", null, "exampleapp://signall.app.example"),
            listOf(request.amount, request.channel, request.businessType, request.marketingActivityId, request.systemCode,
                JSON.parseArray(request.orders).getJSONObject(0).getString("guid"), request.fqSellerPercent, request.returnUrl))
    }
}
