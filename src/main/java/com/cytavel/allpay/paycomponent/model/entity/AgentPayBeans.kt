/*
 * Data holders for agent pay: ComponentData is the pre-order info a handler parses, and
 * AggregateData carries aggregate order fields, mostly nullable strings.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** 代付预下单信息（Bundle 参数 "preOrderInfo"） */
class ComponentData : Serializable {
    /**
     * BaseAgentPayHandler passes this id as both the order id and the pay order id on success.
     */
    var orderId: String? = null
    /**
     * A channel code that PayChannelMapper can turn into a PayTypeEnum name, or null if it is
     * unknown.
     */
    var channel: String? = null
    var status: String? = null
    var payFailMsg: String? = null
    var extra: Any? = null
}

/** 聚合支付下单数据 */
class AggregateData {
    class Order {
        var guid: String? = null
        var orderId: String? = null
    }

    var amount: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var channel: String? = null
    var businessType: String? = null
    /**
     * Orders are lists here, each an Order with its own guid and order id.
     */
    var ordersData: List<Order>? = null
    var combinedWithData: List<Order>? = null
    var marketId: String? = null
    var marketingType: String? = null
    var payProjectGuid: String? = null
    var frontPageId: String? = null
    var hasBundleSaleInfo: String? = null
    /**
     * The only non-null flag in this class, false by default.
     */
    var isPayAndGranted: Boolean = false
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
