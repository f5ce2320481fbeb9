package com.cytavel.allpay.sign.utils

object SignChannelUtils {
    const val WX_PAY_SCORE = "WX_PAY_SCORE"

    /** 支持微信支付分时按支付分签约，否则按渠道本身签约 */
    fun getSignChannel(supportWxpayScore: Boolean, channelCode: String?): String? =
        if (supportWxpayScore) WX_PAY_SCORE else channelCode
}
