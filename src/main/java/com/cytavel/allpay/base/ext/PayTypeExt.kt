/*
 * Works out, from a payment type's agreement settings, how a confirm-payment call should be made:
 * which channel code to use, whether it signs while paying, and which signing button style to
 * show. Every function first checks the skipAgreement flag and whether the type supports
 * agreements, then branches on agreementButtonModel. The functions share no state and can be
 * called in any order.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 根据协议配置计算确认支付时使用的渠道码，返回 (是否支付并签约, 渠道码)。
 */
fun PayTypeBean.resolveConfirmPayChannel(skipAgreement: Boolean): Pair<Boolean, String> {
    // Defaults (false, "") are returned unchanged when the button model matches neither known
    // constant.
    var isPayAndSign = false
    var realChannelCode = ""
    // Despite its name, this branch gives a plain payment: the flag stays false and the ordinary
    // channelCode is used.
    var payAndSign: () -> Unit = {
        isPayAndSign = false
        realChannelCode = channelCode.orEmpty()
    }
    // Signs while paying only when agreementChannelCode is non-empty; otherwise it falls back to
    // channelCode with the flag false.
    var notPayAndSign: () -> Unit = {
        agreementChannelCode.orEmpty().let {
            if (it.isNullOrEmpty()) {
                realChannelCode = channelCode.orEmpty()
                isPayAndSign = false
            } else {
                realChannelCode = it
                isPayAndSign = true
            }
        }
    }

    // 不需要签约或不支持协议
    if (skipAgreement || !supportAgreement) {
        isPayAndSign = false
        realChannelCode = channelCode.orEmpty()
    } else {
        when (agreementButtonModel) {
            PayTypeBean.SIGN_SINGLE_BTN -> {
                if (agreementActionInfo.showAgreementTag) {
                    // switchStates -- true 已开启,支付即为签约支付 false -- 未开启,需要单独签约，走普通支付
                    if (switchStates) {
                        notPayAndSign.invoke()
                    } else {
                        payAndSign.invoke()
                    }
                } else {
                    notPayAndSign.invoke()
                }
            }

            // 双按钮模式
            PayTypeBean.SIGN_DOUBLE_BTN -> {
                // Example: a double-button type with payGuideSign true and agreementChannelCode
                // "X" returns (true, "X").
                if (agreementActionInfo.payGuideSign) {
                    notPayAndSign.invoke()
                } else {
                    payAndSign.invoke()
                }
            }

            else -> {}
        }
    }
    return Pair(isPayAndSign, realChannelCode)
}

fun PayTypeBean.isSignOnlyMode(skipAgreement: Boolean): Boolean {
    if (skipAgreement) return false // 无需签约

    // Sign-only mode needs support for at least one of the two agreement kinds.
    if (supportAgreement == false && supportWxpayScore == false) return false // 都没有协议支付功能
    // A non-empty agreement channel means signing and charging together, so this is not sign-only.
    if (agreementChannelCode.orEmpty().length > 0) return false // 签约+扣款模式

    return (agreementButtonModel == PayTypeBean.SIGN_SINGLE_BTN && agreementActionInfo.showAgreementTag && switchStates)
}

fun PayTypeBean?.getSignStyle(skipAgreement: Boolean): SignStyleType {
    if (this == null || skipAgreement) return SignStyleType.NONE // 跳过签约或支付方式为 null
    if (supportAgreement == true || supportWxpayScore == true) {
        // The double-button model wins even when the agreement tag is hidden.
        return if (agreementButtonModel == PayTypeBean.SIGN_DOUBLE_BTN) {
            SignStyleType.DOUBLE_BTN
        } else if (agreementActionInfo.showAgreementTag) {
            SignStyleType.SINGLE_BTN
        } else {
            SignStyleType.NONE
        }
    } else {
        return SignStyleType.NONE
    }
}
