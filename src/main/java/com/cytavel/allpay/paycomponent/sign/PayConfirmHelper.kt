package com.cytavel.allpay.paycomponent.sign

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.ConfirmPayAction
import com.cytavel.allpay.paycomponent.model.api.PayConfirmData
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayListener

/**
 * 确认支付：支付平台下单后，交给渠道完成支付
 */
object PayConfirmHelper {
    fun buildPayParams(
        signChannelCode: String,
        isWithhold: Boolean,
        marketingActivityId: String?,
        marketingType: String?,
        chosen: PayTypeBean,
        compose: PayTypeBean?,
        payProjectGuid: String,
        request: StandardCashierRequest
    ) = ConfirmPayAction().apply {
        channelCode = chosen.channelCode
        this.signChannelCode = signChannelCode
        this.isWithhold = isWithhold
        this.marketingActivityId = marketingActivityId
        this.marketingType = marketingType
        composeChannelCode = if (compose?.composePaySwitch == true) compose.channelCode else null
        this.payProjectGuid = payProjectGuid
        payMoney = request.payMoney
        guids = request.payList.orEmpty().map { it.guid }
        businessType = request.businessType
    }

    fun startPay(activity: Activity, params: ConfirmPayAction, onSuccess: () -> Unit, onFail: (Int, String?) -> Unit, onPayMsg: (PayConfirmData) -> Unit) {
        CashierApi.request({ it.confirmPay(params) }, { data ->
            val payData = data ?: PayConfirmData()
            onPayMsg(payData)
            val platform = HelloThirdPartyPay.getPlatform(activity, payData.channelCode ?: params.channelCode ?: "")
            if (platform == null || !platform.isSupportPay) {
                onFail(PayErrorTypes.NOT_INSTALL_APP.errorCode, PayErrorTypes.NOT_INSTALL_APP.errorMsg)
                return@request
            }
            platform.startPay(activity, Bundle().apply { putString("payParams", payData.payParams) }, object : PayListener {
                override fun onSuccess(resp: Any?) = onSuccess()

                override fun onFailed(errCode: Int, errMsg: String) = onFail(errCode, errMsg)
            })
        }, { code, msg ->
            // 网关不可达时按确认支付服务异常处理
            if (code < 0) onFail(PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode, PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorMsg) else onFail(code, msg)
        })
    }
}
