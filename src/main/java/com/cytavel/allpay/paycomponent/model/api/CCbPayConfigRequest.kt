/*
 * Flat request body for the CCB pay configuration, holding only nullable strings that are unset by
 * default.
 */
package com.cytavel.allpay.paycomponent.model.api

/** 建行支付配置请求 */
class CCbPayConfigRequest {
    var amount: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var channel: String? = null
    var businessType: String? = null
    var systemCode: String? = null
    /**
     * orders and combinedWith are plain strings here, while AggregateData keeps them as lists of
     * Order.
     */
    var orders: String? = null
    var combinedWith: String? = null
    var clientIP: String? = null
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
    var hasBundleSaleInfo: String? = null
    /**
     * PayUrlUtils returns the same value for both returnUrl and requestFromUrl.
     */
    var returnUrl: String? = null
    var requestFromUrl: String? = null
    var fqNum: String? = null
    var fqSellerPercent: String? = null
    var actionOrigin: String? = null
    var creditModel: String? = null
    var signChannel: String? = null
    var extension: String? = null
    var alipayOperationInfo: String? = null
    var preConsultId: String? = null
    var channelComposeInfo: String? = null
    var composeInfo: String? = null
    var businessLineCode: String? = null
    var periodRuleParams: String? = null
    var channelOperationInfoExt: String? = null
}
