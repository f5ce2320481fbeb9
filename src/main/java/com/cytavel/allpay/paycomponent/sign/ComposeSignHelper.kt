package com.cytavel.allpay.paycomponent.sign

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 余额组合支付
 */
object ComposeSignHelper {
    /** 有组合余额渠道，且至少一个渠道支持与它组合 */
    fun isComposeEnabled(data: PayTypeData): Boolean =
        data.composeChannel != null && data.channelList.orEmpty().any { it.isSupportComposePay() }

    /** 组合余额单独展示，不再出现在渠道列表里 */
    fun filterChannels(list: List<PayTypeBean>?, composeChannelCode: String?): List<PayTypeBean>? =
        list?.filter { it.channelCode != composeChannelCode }
}
