/*
 * Fills tracking events with business info derived from PayTypeData and PayTypeBean: the payment
 * scheme, sign agreement, pay button and balance fields. putPaySchemeInfo serialises the visible
 * and folded channels through buildPayScheme, which uses hasOverlappingChannel, getPromptTagFor
 * and buildFoldChannelMap. putSignInfo and putPayButtonInfo derive their values from the sign
 * style returned by getSignStyle. No method keeps state, and each one writes only into the event
 * passed in.
 */
package com.cytavel.allpay.utils

import com.cytavel.allpay.base.ext.getSignStyle
import com.cytavel.allpay.base.ext.resolveConfirmPayChannel
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * 支付方案工具类
 */
object PaySchemeUtils {

    /**
     * 构建 payScheme JSON 字符串
     *
     * @param selectedChannel 当前选中的通道
     * @param showChannelList 展示的通道列表
     * @param foldPayChannelList 折叠的通道列表
     * @param moreChannelTip 更多支付方式的文案
     * @param foldPromptTag 折叠通道的外部提示（作为"更多支付方式"row的promptTag）
     * @return JSON 字符串
     */
    fun buildPayScheme(
        selectedChannel: PayTypeBean?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelTip: String?,
        foldPromptTag: String?
    ): String {
        // This flag is also true when the fold list is empty. One check therefore skips both the
        // "more" row and the folded rows, and any overlap leaves only the visible channels in the
        // scheme.
        val hasDuplicates = hasOverlappingChannel(showChannelList, foldPayChannelList)

        // List order becomes the JSON array order: visible channels first, then the "more" row,
        // then the folded channels.
        val schemeList = mutableListOf<Map<String, String>>()

        // Visible channels always get isFold "0". Their prompt tag depends on whether the selected
        // channel has compose pay chosen.
        showChannelList.forEach { channel ->
            schemeList.add(
                buildFoldChannelMap(
                    channelCode = channel.channelCode,
                    promptTag = getPromptTagFor(selectedChannel, channel),
                    isFold = false
                )
            )
        }

        if (!hasDuplicates && foldPayChannelList.isNotEmpty()) {
            // The "more" row stores its label in channelCode and falls back to the built-in label
            // when moreChannelTip is null. It is written with isFold "0".
            schemeList.add(
                buildFoldChannelMap(
                    channelCode = moreChannelTip ?: "更多支付方式",
                    promptTag = foldPromptTag ?: "",
                    isFold = false
                )
            )
        }

        if (!hasDuplicates) {
            // Example: show [A, B] with fold [C] gives A, B, the more row, then C. Fold [B, C]
            // overlaps on B and gives only A and B.
            foldPayChannelList.forEach { foldChannel ->
                schemeList.add(
                    buildFoldChannelMap(
                        channelCode = foldChannel.channelCode,
                        promptTag = getPromptTagFor(selectedChannel, foldChannel),
                        isFold = true
                    )
                )
            }
        }

        // Each entry is a string map; an empty channelCode or promptTag is left out, so an entry
        // may hold only isFold.
        return JsonUtils.toJson(schemeList)
    }

    /**
     * 判断展示通道列表与折叠通道列表是否存在重叠
     * 折叠列表为空或存在重叠时返回 true，此时不计入"更多支付方式"及折叠通道
     */
    fun hasOverlappingChannel(
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>
    ): Boolean =
        foldPayChannelList.isEmpty() || foldPayChannelList.any { fold ->
            showChannelList.any { show -> show.channelCode == fold.channelCode }
        }

    /**
     * 解析当前通道的渠道编码
     * @param clickPayBtn 为 false 时直接使用通道 channelCode
     * @return 渠道编码
     */
    fun resolveChannelCode(
        clickPayBtn: Boolean?,
        currentChannelBean: PayTypeBean,
        isComposePay: Boolean,
    ): String{
        // Only an explicit false uses the raw channelCode, with null becoming empty. True and null
        // both take the second value of resolveConfirmPayChannel for the given compose mode.
        return if (clickPayBtn == false) {
            currentChannelBean.channelCode ?: ""
        } else {
            currentChannelBean.resolveConfirmPayChannel(isComposePay).second
        }
    }

    /**
     * 为按钮类埋点事件设置按钮文案类 businessInfo（agreementButtonText、payButtonType）
     *
     * @param event 当前埋点事件
     * @param currentChannelBean 当前支付通道
     */
    fun putPayButtonInfo(
        event: BaseUbtEvent,
        clickPayBtn: Boolean?,
        isComposePay: Boolean,
        currentChannelBean: PayTypeBean?
    ) {
        // This is null when the sign style is neither single nor double button, and then
        // agreementButtonText is not written.
        val signStatusText = buildAgreementButtonText(isComposePay, currentChannelBean)
        if (null != signStatusText) {
            event.putBusinessInfo("agreementButtonText", signStatusText)
        }
        // Maps the three-state flag to "0" or "1"; null leaves payButtonType unset instead of
        // writing a default.
        val payButtonType = when (clickPayBtn) {
            false -> "0"
            true -> "1"
            null -> null
        }
        if (null != payButtonType) {
            event.putBusinessInfo("payButtonType", payButtonType)
        }
    }

    /**
     * 为签约相关埋点事件设置签约业务参数
     *
     * @param event 当前埋点事件
     * @param payChannelData 支付通道数据
     * @param isComposePay 是否为组合支付
     * @param currentChannelBean 当前支付通道
     */
    fun putSignInfo(
        event: BaseUbtEvent,
        payChannelData: PayTypeData?,
        currentChannelBean: PayTypeBean?,
        isComposePay: Boolean
    ) {
        // A null payChannelData counts as unsigned. This flag feeds signStatus and is also passed
        // to getSignStyle for the switch state and sign mode.
        val isSigned = payChannelData != null && payChannelData.signState
        val agreementActionInfo = currentChannelBean?.agreementActionInfo
        val signStatus = getAgreementSwitchState(isSigned, currentChannelBean)
        // Only the two button styles map to a sign mode constant; any other style leaves
        // agreementSignMode unset.
        val signMode = when (currentChannelBean.getSignStyle(isSigned)) {
            SignStyleType.SINGLE_BTN -> PayTypeBean.SIGN_SINGLE_BTN
            SignStyleType.DOUBLE_BTN -> PayTypeBean.SIGN_DOUBLE_BTN
            else -> null
        }
        val copywriting = currentChannelBean?.agreementGuideText

        // signStatus and AgreementPaySwitch are always written. For a null currentChannelBean the
        // switch value is NONE.
        event.putBusinessInfo("signStatus", isSigned.toString())
        event.putBusinessInfo("AgreementPaySwitch", signStatus)
        if (null != signMode) {
            event.putBusinessInfo("agreementSignMode", signMode)
        }

        if (!copywriting.isNullOrEmpty()) {
            event.putBusinessInfo("agreementSignGuidanceCopy", copywriting)
        }
        // The upper limit is written only when both agreementActionInfo and the limit are
        // non-null.
        agreementActionInfo?.agreementAmountUpperLimit?.let {
            event.putBusinessInfo("agreemenLimit", it)
        }
        // Each of the three flags below is written as 1 or 0, with 0 when agreementActionInfo is
        // null, so these keys are always present.
        val payGuideSign = if (agreementActionInfo == null) {
            0
        } else {
            if (agreementActionInfo.payGuideSign) 1 else 0
        }

        event.putBusinessInfo("payGuideSign", payGuideSign)
        val agreementTagDefaultOpen = if (agreementActionInfo == null) {
            0
        } else {
            if (agreementActionInfo.agreementTagDefaultOpen) 1 else 0
        }
        event.putBusinessInfo("agreementTagDefaultOpen", agreementTagDefaultOpen)
        val showAgreementTag = if (agreementActionInfo == null) {
            0
        } else {
            if (agreementActionInfo.showAgreementTag) 1 else 0
        }
        event.putBusinessInfo("showAgreementTag", showAgreementTag)
        // Compose pay adds string booleans for the current channel's WeChat score support and
        // agreement support. Both are false when the channel is null.
        if (isComposePay) {
            val wxScoreSupportAgreement =
                currentChannelBean != null && currentChannelBean.supportWxpayScore
            val supportAgreement = currentChannelBean != null && currentChannelBean.supportAgreement
            event.putBusinessInfo("wxScoreSupportAgreement", wxScoreSupportAgreement.toString())
            event.putBusinessInfo("supportAgreement", supportAgreement.toString())
        }
        // isSupportAgreement is "1" only for unsigned data whose channel list contains a channel
        // supporting an agreement or WeChat score.
        if (payChannelData != null) {
            event.putBusinessInfo(
                "isSupportAgreement",
                if (hasSignableAgreement(payChannelData)) "1" else "0"
            )
        }
    }

    /**
     * 为支付方案相关埋点事件设置支付方案业务参数
     *
     * @param event 当前埋点事件
     * @param payChannelData 支付通道数据
     * @param currentChannelBean 当前通道
     * @param showChannelList 展示通道列表
     * @param foldPayChannelList 折叠通道列表
     * @param selectedPayTypeBean 当前选中的通道
     */
    fun putPaySchemeInfo(
        event: BaseUbtEvent,
        payChannelData: PayTypeData?,
        currentChannelBean: PayTypeBean?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        selectedPayTypeBean: PayTypeBean?,
    ) {
        // payScheme holds the JSON array from buildPayScheme; selectedPayTypeBean decides whether
        // each row uses the compose prompt tag.
        event.putBusinessInfo(
            "payScheme",
            buildPayScheme(
                selectedChannel = selectedPayTypeBean,
                showChannelList = showChannelList,
                foldPayChannelList = foldPayChannelList,
                moreChannelTip = payChannelData?.moreChannelTip,
                foldPromptTag = payChannelData?.foldPromptTag
            )
        )
        event.putBusinessInfo("pay_scheme_id", payChannelData?.payProjectGuid ?: "")
        // discountText reuses foldPromptTag, the same value buildPayScheme puts on the "more" row.
        event.putBusinessInfo("discountText", payChannelData?.foldPromptTag ?: "")
        // The channel's own marketing id wins when it is non-empty; otherwise the data-level id is
        // used. DiscountTag is skipped when both are empty.
        val marketingActivityId =
            resolveMarketingActivityId(currentChannelBean, payChannelData)
        if (!marketingActivityId.isNullOrEmpty()) {
            event.putBusinessInfo("DiscountTag", marketingActivityId)
        }

        // 获取余额数据并设置到businessInfo
        payChannelData?.channelList?.forEach { channelBean ->
            if (channelBean.isBalanceChannel() ||  channelBean.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                // Every matching balance channel writes this same key, and a non-null selected
                // channel then writes it again with its own balance, empty when that is null.
                event.putBusinessInfo("user_balance", channelBean.accountBalance ?: "")
            }
        }
        // 存在选中通道时，以选中通道的余额覆盖
        selectedPayTypeBean?.let { channelBean ->
            event.putBusinessInfo("user_balance", channelBean.accountBalance ?: "")
        }
    }

    /**
     * 获取签约按钮文案
     */
    fun getSignButtonText(isComposePay: Boolean, channelBean: PayTypeBean?): String {
        // DOUBLE_BTN gives the direct-pay label. Every other style, including the one a null
        // channel resolves to, gives the default pay label. The style is looked up with
        // isComposePay.
        return when (channelBean.getSignStyle(isComposePay)) {
            SignStyleType.DOUBLE_BTN -> "直接支付"
            else -> "去支付"
        }
    }

    /**
     * 解析营销活动 ID
     */
    fun resolveMarketingActivityId(
        channelBean: PayTypeBean?,
        payChannelData: PayTypeData?
    ): String? {
        // A null channel or an empty channel id falls through to payChannelData, which may itself
        // give null.
        return if (!channelBean?.marketingActivityId.isNullOrEmpty()) {
            channelBean?.marketingActivityId
        } else {
            payChannelData?.marketingActivityId
        }
    }

    /**
     * 构建同意协议并支付按钮文案
     */
    private fun buildAgreementButtonText(
        isComposePay: Boolean,
        currentChannelBean: PayTypeBean?
    ): String? {
        // A missing title or agreement text becomes an empty string, so title "Agree" with text
        // "Plan" gives "Agree(Plan)", while no data at all gives "()".
        val style = currentChannelBean.getSignStyle(isComposePay)
        val agreementButtonText = currentChannelBean?.signButtonTitle ?: ""
        val name = currentChannelBean?.agreementText ?: ""
        return when (style) {
            SignStyleType.SINGLE_BTN -> {
                name
            }
            SignStyleType.DOUBLE_BTN -> {
                agreementButtonText + "(" + name + ")"
            }
            else -> null
        }
    }

    /**
     * 获取协议开关状态
     * 仅单按钮签约样式时按通道 switchStates 返回 "ON"/"OFF"，其他情况为 "NONE"
     *
     * @param isSigned 是否已签约
     * @param currentChannelBean 当前选中通道
     * @return "ON"/"OFF"/"NONE" 签约协议开关状态
     */
    private fun getAgreementSwitchState(
        isSigned: Boolean,
        currentChannelBean: PayTypeBean?
    ): String {
        if (currentChannelBean == null) return "NONE"
        val style = currentChannelBean.getSignStyle(isSigned)
        return when (style) {
            SignStyleType.SINGLE_BTN -> {
                if (currentChannelBean.switchStates) "ON" else "OFF"
            }
            else -> {
                "NONE"
            }
        }
    }

    /**
     * 为设置页埋点设置余额相关businessInfo
     *
     * @param event 当前埋点事件
     * @param payChannelData 支付通道数据
     */
    fun putMerchantBalanceInfo(
        event: BaseUbtEvent,
        payChannelData: PayTypeData,
    ) {
        // Both flags check only ALL_BALANCE_PAY channel codes and are written as "1" or "0", with
        // "0" for a null or empty list.
        event.putBusinessInfo("isSupportMerchantBalance", if (hasBalanceChannel(payChannelData.channelList)) "1" else "0")
        event.putBusinessInfo("isSignMerchantBalance", if (isBalanceSigned(payChannelData.channelList)) "1" else "0")
    }

    private fun hasSignableAgreement(payChannelData: PayTypeData): Boolean {
        // Already-signed data reports no signable agreement regardless of its channels; a null
        // channel list also gives false.
        if (payChannelData.signState) return false
        return payChannelData.channelList
            ?.any { channel -> channel.supportAgreement || channel.supportWxpayScore }
            ?: false
    }

    private fun hasBalanceChannel(channelList: List<PayTypeBean>?): Boolean {
        if (channelList.isNullOrEmpty()) return false
        return channelList.any { it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode }
    }

    /**
     * 以第一个余额通道判断是否已签约
     */
    private fun isBalanceSigned(channelList: List<PayTypeBean>?): Boolean {
        if (channelList.isNullOrEmpty()) return false
        // Only the first ALL_BALANCE_PAY channel counts. It is signed when needGuidUseSettleBal is
        // false, and having no such channel means unsigned.
        val balanceChannel = channelList.firstOrNull { bean ->
            bean.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
        } ?: return false
        return balanceChannel.needGuidUseSettleBal.not()
    }

    /**
     * 获取特定渠道的 promptTag
     * 组合支付模式下，优先使用 composePromptTag
     */
    private fun getPromptTagFor(
        selectedChannel: PayTypeBean?,
        channel: PayTypeBean
    ): String? =
        if (channel.isSupportComposePay()
            && selectedChannel?.composeIvSelected == true
        ) {
            // The compose tag applies only when this channel supports compose pay and the selected
            // channel has composeIvSelected true. A null selection falls back to promptTag.
            channel.composePromptTag
        } else {
            channel.promptTag
        }

    /**
     * 构建 payScheme 数组中的单个 ChannelMap
     */
    private fun buildFoldChannelMap(
        channelCode: String?,
        promptTag: String?,
        isFold: Boolean
    ): Map<String, String> {
        // A new map per row keeps rows independent; isFold is always set to "1" or "0".
        val map = mutableMapOf<String, String>()
        if (!channelCode.isNullOrEmpty()) {
            map["channelCode"] = channelCode
        }
        if (!promptTag.isNullOrEmpty()) {
            map["promptTag"] = promptTag
        }
        map["isFold"] = if (isFold) "1" else "0"
        return map
    }

}
