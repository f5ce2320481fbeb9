/*
 * Builds and sends two analytics events for the password-free Alipay withholding sign flow: one
 * when signing is triggered and one that carries its outcome. Both methods ignore the call unless
 * the payment data uses that channel. They then fill the same base fields (business type, action
 * origin, a fixed sign channel, an order voucher number and period rule parameters) before handing
 * the event to the shared UbtTracker instance. The result event also adds status values derived
 * from the error code in ResultTrackBean.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * @className: HBPayTrack
 * @description：聚合支付埋点
 */
object HBPayTrack {

    /**
     * 触发支付宝代扣授权
     */
    @JvmStatic
    fun payAndSignCall(aggregateData: AggregateData?) {

        // A null payload or any other channel sends nothing, so only the password-free Alipay
        // channel is ever tracked.
        if (aggregateData == null || aggregateData.channel != PayTypeEnum.ALI_NO_PWD_PAY.getChannelCode()) {
            return
        }

        val event = UbtCustomEvent("triggerExpose_agreementSign", "platform").apply {
            putParam("businessType", aggregateData.businessType)
            putParam("actionOrigin", aggregateData.actionOrigin)
            putParam("signChannel", "alipay_pay")
        }

        aggregateData.ordersData?.run {
            if (this.isNotEmpty()) {
                // The voucher number is the first order's guid, falling back to its orderId when
                // the guid is null or empty; if both are empty the parameter is left out. Only
                // index 0 is read, even when there are several orders.
                var orderVoucherNo = this[0].guid
                if (orderVoucherNo.isNullOrEmpty()) {
                    orderVoucherNo = this[0].orderId
                }
                if (!orderVoucherNo.isNullOrEmpty()) {
                    event.putParam("order_voucher_no", orderVoucherNo)
                }
            }
        }

        aggregateData.periodRuleParams?.run {
            // This is sent only when non-empty, so an empty value leaves the key absent rather
            // than blank.
            if (this.isNotEmpty()) {
                event.putParam("periodRuleParams", aggregateData.periodRuleParams)
            }
        }

        UbtTracker.getInstance().track(event)

    }

    /**
     * 支付宝代扣授权结果
     */
    @JvmStatic
    fun payAndSignResult(aggregateData: AggregateData?, resultTrackBean: ResultTrackBean) {

        if (aggregateData == null || aggregateData.channel != PayTypeEnum.ALI_NO_PWD_PAY.getChannelCode()) {
            return
        }

        val event = UbtCustomEvent("openResult_agreementSign", "platform").apply {
            putParam("businessType", aggregateData.businessType)
            putParam("actionOrigin", aggregateData.actionOrigin)
            putParam("signChannel", "alipay_pay")
        }

        aggregateData.ordersData?.run {
            if (this.isNotEmpty()) {
                var orderVoucherNo = this[0].guid
                if (orderVoucherNo.isNullOrEmpty()) {
                    orderVoucherNo = this[0].orderId
                }
                if (!orderVoucherNo.isNullOrEmpty()) {
                    event.putParam("order_voucher_no", orderVoucherNo)
                }
            }
        }

        aggregateData.periodRuleParams?.run {
            if (this.isNotEmpty()) {
                event.putParam("periodRuleParams", aggregateData.periodRuleParams)
            }
        }

        event.run {

            // A null errorCode maps to success (1) and the user-cancel code maps to 3. Any other
            // code maps to 0.
            putParam("isSignSuccess", when {
                resultTrackBean.errorCode == null -> SUCCESS
                resultTrackBean.errorCode == PayErrorTypes.USER_CANCEL.errorCode -> CANCEL
                else -> FAILED
            })
            putParam("openStatus", if (resultTrackBean.errorCode == null) 1 else 0)
            resultTrackBean.errorMsg?.run { event.putParam("failMsg", this) }
        }

        UbtTracker.getInstance().track(event)

    }

    /**
     * Carries the outcome passed to payAndSignResult; only errorCode and errorMsg are read here.
     */
    class ResultTrackBean {
        // 失败状态码
        var errorCode: Int? = null

        // 查询次数
        var queryTimes: Int? = null

        // 查询耗时
        var queryDuration: Float? = null

        // 失败内容
        var errorMsg: String? = null
    }


    // 支付宝失败状态码
    private const val FAILED = 0

    // 支付宝成功状态码
    private const val SUCCESS = 1

    // 支付宝超时状态码
    private const val TIMEOUT = 2

    // 支付宝取消状态码
    private const val CANCEL = 3
}
