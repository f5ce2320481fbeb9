/*
 * Shared payment entities: installment options, agreement button state, orders keyed by guid,
 * query results and cashier close parameters.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/** 花呗分期信息 */
class HuaBeiInfoBean : Serializable {
    var prinAndFee: String? = null
    var fqNum: String? = null
    var hasFee: String? = null
    var eachFee: String? = null
    /**
     * A nullable Boolean that starts as false; clearSelection resets it for folded channels.
     */
    var selected: Boolean? = false
}

/** 安装包管理数据 */
class InstallExtendInfo : Serializable

/** 代扣协议按钮交互信息 */
class AgreementActionInfo : Serializable {
    var showAgreementTag: Boolean = false
    var payGuideSign: Boolean = false
    /**
     * fixSignSwitchStatus copies this value into each channel's switch state.
     */
    var agreementTagDefaultOpen: Boolean = false
    var agreementAmountUpperLimit: String? = null
}

/** 待支付订单 */
class PayOrder : Serializable {
    /**
     * Empty by default; CashierManager and channel queries key on it.
     */
    var guid: String = ""
    var orderId: String? = null
}

/** 支付结果 */
class PayResultData {
    /**
     * Stays false unless the response sets it.
     */
    var result: Boolean = false
    var orders: List<PayOrder>? = null
    var realAmount: String? = null
    var discountAmount: String? = null
    var paymentDetail: Any? = null
    var reduceType: String? = null
}

/** 关闭收银台参数 */
class CloseCashierModel {
    var orders: List<PayOrder>? = null
    var scene: String? = null
    var businessType: String? = null
    var fromPage: String? = null
}
