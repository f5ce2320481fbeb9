/*
 * Builds the request sent for payment configuration by copying order and payment fields from
 * AggregateData, adding the app id from AllPayHolder and the device's client IP. Most optional
 * fields are copied only when non-empty, so the request keeps its own defaults for them. The
 * return URLs are added only for paid-and-granted orders. Each call returns a fresh request
 * object.
 */
package com.cytavel.allpay.agentpay.factory

import android.app.Activity
import android.text.TextUtils
import com.cytavel.allpay.base.query.PayUrlUtils
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.NetworkUtils
import com.cytavel.allpay.utils.PayChannelUtils

object CCbPayConfigFactory {
    /**
     * Exposed as a static method so Java callers can call it without going through INSTANCE.
     */
    @JvmStatic
    fun buildConfigRequest(
        context: Activity,
        aggregateData: AggregateData
    ): CCbPayConfigRequest? {

        // AllPayHolder.get() can yield null, and the next line checks for it; in that case
        // systemCode falls back to an empty string instead of failing.
        val config =
            AllPayHolder.get()
        val systemCode = if (config != null) config.appId else ""
        // Fields up to marketingType are copied unconditionally, so a null source value is written
        // into the request as it is. The guarded fields below keep the request's default when the
        // source is empty.
        return CCbPayConfigRequest().apply {
            amount = aggregateData.amount
            adCode = aggregateData.adCode
            cityCode = aggregateData.cityCode
            channel = aggregateData.channel
            businessType = aggregateData.businessType
            // "this." is required because the local systemCode shadows the property inside apply;
            // without it the line would assign the local to itself.
            this.systemCode = systemCode
            // The order and combined-payment lists travel as JSON strings rather than objects.
            orders = JsonUtils.toJson(aggregateData.ordersData)
            combinedWith = JsonUtils.toJson(aggregateData.combinedWithData)
            clientIP = NetworkUtils.getClientIp(context)
            marketingActivityId = aggregateData.marketId
            marketingType = aggregateData.marketingType
            if (!TextUtils.isEmpty(aggregateData.payProjectGuid)) {
                payProjectGuid = aggregateData.payProjectGuid
            }
            if (!TextUtils.isEmpty(aggregateData.frontPageId)) {
                frontPageId = aggregateData.frontPageId
            }
            if (!TextUtils.isEmpty(aggregateData.hasBundleSaleInfo)) {
                hasBundleSaleInfo = aggregateData.hasBundleSaleInfo
            }
            // The return URL and request-from URL are attached only when isPayAndGranted is true;
            // otherwise both keep the request defaults.
            if (aggregateData.isPayAndGranted) {
                returnUrl = PayUrlUtils.getReturnUrl()
                requestFromUrl = PayUrlUtils.getRequestFromUrl()
            }
            // fqSellerPercent is copied only together with fqNum, so it is dropped whenever fqNum
            // is empty, even if it holds a value.
            if (!TextUtils.isEmpty(aggregateData.fqNum)) {
                fqNum = aggregateData.fqNum
                fqSellerPercent = aggregateData.fqSellerPercent
            }
            if (!PayChannelUtils.isEmpty(aggregateData.actionOrigin)) {
                actionOrigin = aggregateData.actionOrigin
            }
            if (!PayChannelUtils.isEmpty(aggregateData.creditModel)) {
                creditModel = aggregateData.creditModel
            }
            if (!PayChannelUtils.isEmpty(aggregateData.signChannel)) {
                signChannel = aggregateData.signChannel
            }
            // extension is tested with Kotlin's isNullOrEmpty rather than TextUtils, so null and
            // empty values are both skipped.
            if (!aggregateData.extension.isNullOrEmpty()) {
                extension = aggregateData.extension
            }
            if (!TextUtils.isEmpty(aggregateData.alipayOperationInfo)) {
                alipayOperationInfo = aggregateData.alipayOperationInfo
            }
            if (!TextUtils.isEmpty(aggregateData.preConsultId)) {
                preConsultId = aggregateData.preConsultId
            }
            // Both compose-info fields are copied with no emptiness check, unlike their
            // neighbours.
            channelComposeInfo = aggregateData.channelComposeInfo
            composeInfo = aggregateData.composeInfo
            if (!TextUtils.isEmpty(aggregateData.businessLineCode)) {
                businessLineCode = aggregateData.businessLineCode
            }
            if (!TextUtils.isEmpty(aggregateData.periodRuleParams)) {
                periodRuleParams = aggregateData.periodRuleParams
            }
            if (!TextUtils.isEmpty(aggregateData.channelOperationInfoExt)) {
                channelOperationInfoExt = aggregateData.channelOperationInfoExt
            }

        }
    }

}
