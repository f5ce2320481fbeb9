/*
 * Turns a cashier request, its optional response and the chosen channel into a
 * SignAndWithholdBean. A SignContractBean carries the sign parameters with fixed creditModel and
 * actionOrigin values and empty strings for missing response fields. The wrapper adds the first
 * order guid and the channel code, and compose information only when the withhold channel allows
 * compose pay.
 */
package com.cytavel.allpay.paycomponent.sign

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.utils.SignChannelUtils
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.WithholdComposeInfo

/**
 * 签约参数构建器
 * 负责构建签约请求所需的参数
 */
object SignRequestBuilder {
    
    /**
     * 构建签约请求参数
     * 
     * @param request 标准收银请求参数
     * @param response 标准收银响应数据（可为null）
     * @param channel 签约支付渠道
     * @param withholdChannel 代扣渠道（可为null）
     */
    fun buildSignRequest(
        request: StandardCashierRequest,
        response: PayTypeData?,
        channel: PayTypeBean,
        withholdChannel: PayTypeBean?
    ): SignAndWithholdBean {
        val payChannel = SignChannelUtils.getSignChannel(channel.supportWxpayScore, channel.channelCode)
        // A null withholdChannel counts as compose pay off.
        val isSupportCompositePayProcess = withholdChannel?.composePaySwitch ?: false
        // Only the first entry of payList supplies the guid. A null or empty list gives an empty
        // string.
        val orderGuid = if (!request.payList.isNullOrEmpty()) {
            request.payList!![0].guid
        } else {
            ""
        }
        val model = SignContractBean()
        model.creditModel = "normal"
        model.actionOrigin = "StandardCashier"
        // SignChannelUtils may return null, which is stored as an empty string.
        model.signChannel = payChannel ?: ""
        model.businessType = request.businessType
        model.sceneType = response?.sceneType ?: ""
        model.paySignOrderNo = response?.paySignOrderNo ?: ""
        model.needLoadingView = true
        model.agreementOperationInfo = channel.agreementOperationInfo
        model.extras = request.paramsExt
        model.tenantId = request.tenantId
        model.supportCompose = isSupportCompositePayProcess

        return SignAndWithholdBean().apply {
            signModel = model
            guid = orderGuid
            channelCode = channel.channelCode
            // composeInfo stays unset unless compose pay is on. When set, it carries the withhold
            // channel's code.
            if (isSupportCompositePayProcess) {
                composeInfo = WithholdComposeInfo().apply {
                    channelCode = withholdChannel?.channelCode
                }
            }
        }
    }
}
