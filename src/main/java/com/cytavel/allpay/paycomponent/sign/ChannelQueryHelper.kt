/*
 * Looks up the channels available for a cashier request. It checks login first, posts the amount,
 * order guids, business type and default channel setting, and parses the JSON reply into
 * PayTypeData with Jackson. Not-logged-in cases go to onNotLogin and other failures to onFail.
 */
package com.cytavel.allpay.paycomponent.sign

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.PayChannelAction
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper

/**
 * 查询订单可用的支付渠道（com.alphapay.getPayChannel）
 */
object ChannelQueryHelper {
    /**
     * Unknown JSON properties are ignored instead of failing the parse.
     */
    private val MAPPER = ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    fun queryPayChannels(
        activity: Activity,
        request: StandardCashierRequest,
        onSuccess: (PayTypeData) -> Unit,
        onFail: (Int, String?) -> Unit,
        onNotLogin: () -> Unit
    ) {
        // An exception from the provider counts as no user id, so onNotLogin runs before any
        // request is sent.
        val userId = runCatching { AllPayHolder.get()?.accountProvider?.getUserId() }.getOrNull()
        if (userId.isNullOrEmpty()) {
            onNotLogin()
            return
        }
        // With no orders, an empty guid list is sent.
        val guids = request.payList.orEmpty().map { it.guid }
        CashierApi.request({ it.queryPayChannel(PayChannelAction(request.payMoney, guids, request.businessType, request.defaultChannelSetting)) }, { data ->
            // 渠道实体按 Jackson 约定解析（PayTypeBean 有多个构造函数）
            val payTypeData = data?.let { runCatching { MAPPER.readValue(it.toJSONString(), PayTypeData::class.java) }.getOrNull() }
            // A missing body and a parse failure both report 4005.
            if (payTypeData == null) onFail(4005, "当前没有可用的支付渠道") else onSuccess(payTypeData)
        }, { code, msg ->
            if (code == PayErrorTypes.NOT_LOGIN.errorCode) onNotLogin() else onFail(code, msg)
        })
    }
}
