/*
 * Hands a prepared order to a third-party payment SDK platform chosen by the order's channel.
 * parseArguments validates the bundle in order: it needs extra, a mapped channel code and a
 * platform that supports payment. Any failed check reports UNKNOWN_ERROR and stops. After that, it
 * hooks raw channel results to payResultCallback and starts the SDK payment with extra as JSON.
 * The SDK outcome then decides between success, finishing, pending or failure. startPay reports
 * using the order id.
 */
package com.cytavel.allpay.agentpay.handler

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.allpay.agentpay.base.BaseAgentPayHandler
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.mapper.PayChannelMapper
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

class ThirdPartyPayHandler constructor(activity: Activity) :
    BaseAgentPayHandler(
        activity
    ) {
    var activity: Activity = activity
    override fun startPay() {
        // This override calls no SDK; it only reports success in checkout mode and pending
        // otherwise.
        super.startPay()
        // The order id fills both id slots here.
        val payOrderId = orderId
        if (isCheckoutMode()) {
            notifySuccess(null, payOrderId, payOrderId)
        } else {
            notifyPending(null, payOrderId, payOrderId)
        }
    }

    override fun parseArguments(params: Bundle?) {
        // A value of another type throws ClassCastException here; an absent key gives null, which
        // reaches the trailing ?: and reports UNKNOWN_ERROR.
        componentData = params?.getSerializable("preOrderInfo") as ComponentData?
        componentData?.run {
            // Without extra there are no payParams to send, so the payment fails at once.
            if (componentData?.extra == null) {
                onPayFailed(
                    PayErrorTypes.UNKNOWN_ERROR.errorCode,
                    PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                    true
                )
                // run is inline, so this return leaves parseArguments itself, not just the lambda.
                return
            }
            val channel = componentData?.channel
            // PayChannelMapper turns the component's channel into the SDK platform code; an empty
            // result means there is no platform, which is rejected next.
            val channelCode = PayChannelMapper.map(channel)

            if (TextUtils.isEmpty(channelCode)) {
                onPayFailed(
                    PayErrorTypes.UNKNOWN_ERROR.errorCode,
                    PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                    true
                )
                return
            }
            val basePayPlatform =
                HelloThirdPartyPay.getPlatform(context, channelCode!!)

            if (basePayPlatform == null || !basePayPlatform.isSupportPay) {
                onPayFailed(
                    PayErrorTypes.UNKNOWN_ERROR.errorCode,
                    PayErrorTypes.UNKNOWN_ERROR.errorMsg,
                    true
                )
                return
            }
            // Raw channel result strings go straight to payResultCallback, separate from the
            // PayListener outcome below.
            basePayPlatform.setChannelResultListener(object : PayChannelResultListener {
                override fun onResult(data: String) {
                    payResultCallback?.onResult(data)
                }
            })
            registerChannelListener()
            basePayPlatform.startPay(
                context,
                Bundle().apply {
                    putString(
                        "payParams",
                        JsonUtils.toJson(componentData?.extra)
                    )
                },
                object : PayListener {
                    override fun onSuccess(resp: Any?) {
                        handleSuccess(resp as String?)
                    }

                    fun handleSuccess(resp: String?) {
                        // Unlike startPay, both id slots get the channel value here. For ordinary
                        // channels finishWithResult is called with an empty string.
                        if (isCheckoutMode()) {
                            notifySuccess(null, channel, channel)
                        } else if (!isSpecialChannel(channel)) {
                            finishWithResult("")
                        } else {
                            notifyPending(null, channel, channel)
                        }
                    }

                    override fun onFailed(errCode: Int, errMsg: String) {
                        // SDK failures pass their own code and message through unchanged.
                        onPayFailed(errCode, errMsg, true)
                    }

                }
            )
        } ?: onPayFailed(
            PayErrorTypes.UNKNOWN_ERROR.errorCode,
            PayErrorTypes.UNKNOWN_ERROR.errorMsg,
            true
        )
    }

    // Channels that are reported as pending after the SDK returns success
    private fun isSpecialChannel(channel: String?): Boolean {
        // Compares the raw channel, not the mapped code, with three PayTypeEnum channel codes; a
        // null channel matches none.
        return channel == PayTypeEnum.DY_PAY.channelCode || channel == PayTypeEnum.DY_PAY_AND_SIGN.channelCode
                || channel == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode
    }


}
