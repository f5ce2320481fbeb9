/*
 * Serializable cashier input: the amount, display titles, the orders to pay and business fields.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.paycomponent.model.entity.PayOrder
import java.io.Serializable

/**
 * 标准收银台请求参数
 */
class StandardCashierRequest : Serializable {
    /** 订单金额（元） */
    var payMoney: String = ""
    var title: String? = null
    var subTitle: String? = null
    /**
     * Each order's guid is sent in channel queries and keys CashierManager.
     */
    var payList: List<PayOrder>? = null
    /** 默认渠道 JSON：{"defaultChannel":"渠道码"} */
    var defaultChannelSetting: String? = null
    var businessType: String? = null
    var businessScene: String? = null
    var frontPageId: String? = null
    var paramsExt: String? = null
    var tenantId: String? = null
}
