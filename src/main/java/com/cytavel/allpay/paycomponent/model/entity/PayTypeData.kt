/*
 * Channel query result parsed by ChannelQueryHelper: the channel list, the optional compose
 * balance channel, and display and marketing fields.
 */
package com.cytavel.allpay.paycomponent.model.entity

/**
 * 渠道查询结果
 */
class PayTypeData {
    var channelList: List<PayTypeBean>? = null
    /** 组合支付的余额渠道 */
    var composeChannel: PayTypeBean? = null
    var composeSwitch: Boolean? = null
    var payProjectGuid: String? = null
    var hasActivityPop: Boolean? = null
    var moreChannelTip: String? = null
    var foldPromptTag: String? = null
    /** 是否已实名签约 */
    var signState: Boolean = false
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var realAmount: String? = null
    var reducedAmount: String? = null
    var activityDisplayText: String? = null
    var payButtonText: String? = null
    var sceneType: String? = null
    var paySignOrderNo: String? = null

    /** 单按钮签约开关按协议配置的默认状态打开 */
    fun fixSignSwitchStatus(): PayTypeData {
        // Overwrites each channel's switch state with its agreement default and does nothing when
        // the list is null; returning this lets the call be chained after parsing.
        channelList?.forEach { it.switchStates = it.agreementActionInfo.agreementTagDefaultOpen }
        return this
    }
}
