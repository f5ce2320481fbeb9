package com.cytavel.allpay.paycomponent.sign

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.PayChannelAction
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 查询订单可用的支付渠道（com.alphapay.getPayChannel）
 */
object ChannelQueryHelper {
    fun queryPayChannels(
        activity: Activity,
        request: StandardCashierRequest,
        onSuccess: (PayTypeData) -> Unit,
        onFail: (Int, String?) -> Unit,
        onNotLogin: () -> Unit
    ) {
        val userId = runCatching { AllPayHolder.get()?.accountProvider?.getUserId() }.getOrNull()
        if (userId.isNullOrEmpty()) {
            onNotLogin()
            return
        }
        val guids = request.payList.orEmpty().map { it.guid }
        CashierApi.request({ it.queryPayChannel(PayChannelAction(request.payMoney, guids, request.businessType, request.defaultChannelSetting)) }, { data ->
            if (data == null) onFail(4005, "当前没有可用的支付渠道") else onSuccess(data)
        }, { code, msg ->
            if (code == PayErrorTypes.NOT_LOGIN.errorCode) onNotLogin() else onFail(code, msg)
        })
    }
}
