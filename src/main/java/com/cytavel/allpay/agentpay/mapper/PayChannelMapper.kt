/*
 * Maps a channel code to its PayTypeEnum constant name, or null if unknown.
 */
package com.cytavel.allpay.agentpay.mapper

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/** 预下单里的渠道码 → 三方支付平台名（PayTypeEnum 的名字）；未知渠道为 null */
object PayChannelMapper {
    fun map(channel: String?): String? = PayTypeEnum.values().firstOrNull { it.channelCode == channel }?.name
}
