/*
 * Builds custom analytics events and sends them through the shared UbtTracker instance. One event
 * reports how long a payment-result query took. The other records which payment function a caller
 * used, and any failure while building or sending it is caught and printed.
 */
package com.cytavel.allpay.base.ubt

import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * PayBaseUbt
 */
object PayBaseUbt {
    /**
     * 支付结果查询耗时的ubt上报
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        composeChannelCode: String?,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ) {
        val event = UbtCustomEvent("PaymentResultinquire", "platform").apply {
            put("callduration", requestTime)
            put("callresult", callResult)
            // Stored as an integer, unlike the duration, which arrives as a string.
            put("Pollingtimes", requestCount)
            put("channel_code", channelCode)
            put("action", action)
            // Both compose-payment keys are added together, and only for a non-empty compose
            // channel, so a null or "" leaves them out.
            if (!composeChannelCode.isNullOrEmpty()) {
                put("composeBalanceChannel", composeChannelCode)
                put("isComposePay", 1)
            }
        }
        UbtTracker.getInstance().track(event)
    }

    /**
     * 支付功能调用的ubt上报
     */
    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any>?
    ) {
        // Exceptions, including any from JSON serialisation of extra, are caught and printed, so
        // tracking never throws to the caller.
        try {
            UbtCustomEvent(
                "triggerExpose_hybirdPayFunc",
                "platform"
            ).apply {
                put("techStack", techStack)
                if (!businessType.isNullOrEmpty()) put("businessType", businessType)
                if (!businessScene.isNullOrEmpty()) put("business_operate_code", businessScene)
                put("funcName", funcName)
                if (extra != null) {
                    // The map is sent as one JSON string, not as separate keys.
                    put("extra", JsonUtils.toJson(extra))
                }
            }.also {
                UbtTracker.getInstance().track(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
