/*
 * Builds and sends user-behaviour tracking events for the standard cashier. It covers entering and
 * leaving the page, exposure and clicks on the More entry, balance signing, the sign-pay button
 * and discount tags, plus custom events for pay messages, result polling, hybrid pay functions and
 * close requests. Each method creates one event, fills it from the StandardCashierRequest
 * (business type, scene, amount and the first pay list entry) and the channel data, then passes it
 * to UbtTracker.getInstance().track. Shared PaySchemeUtils helpers write the payScheme, sign,
 * button and merchant balance fields. The object keeps no state, so calls need no particular
 * order.
 */
package com.cytavel.allpay.paycomponent.ubt

import android.text.TextUtils
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.base.ext.isSignOnlyMode
import com.cytavel.allpay.base.ext.resolveConfirmPayChannel
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.PaySchemeUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtCustomEvent

object StandardCashierTrack {

    /**
     * Sends a custom event, not a page event. choosePayChannel is null when payTypeBean is null,
     * while channelCode is always the value passed in.
     */
    fun trackGetPayMsg(
        request: StandardCashierRequest,
        channelCode: String,
        payTypeBean: PayTypeBean?
    ) {
        try {
            val event = UbtCustomEvent("triggerExpose_getPayMsg", "platform")
            event.putParam("businessType", request.businessType)
            event.putParam("business_operate_code", request.businessScene)
            event.putParam("choosePayChannel", payTypeBean?.payChannel)
            event.putParam("channelCode", channelCode)
            // Only the first payList entry is reported. A null or empty list leaves out both order
            // fields rather than sending them empty; the same guard recurs in the other methods.
            if (!request.payList.isNullOrEmpty()) {
                event.putParam("order_voucher_no", request.payList!![0].guid)
                event.putParam("business_trade_no", request.payList!![0].orderId)
            }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            // A failure prints the stack trace and the event is not sent; the caller never sees
            // the exception.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackRequestGetPayChannelFail(request: StandardCashierRequest, code: Int, msg: String?) {
        try {
            val event = PageViewEvent("platform", "PaymentError")
            event.putBusinessInfo("ApiName", "com.alphapay.getPayChannel")
            event.putBusinessInfo("ErrorCode", code.toString())
            event.putBusinessInfo("ErrorMsg", msg)
            event.putBusinessInfo("business_line_code", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)
            // fund_channels is always sent as an empty string because this failure path has no
            // channel data.
            event.putBusinessInfo("fund_channels", "")
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            UbtTracker.getInstance().track(event)
        } catch (_: Exception) {
            // 不用处理
        }
    }

    /**
     * The show flag selects a page view (true) or a page view out (false) on the same
     * StandardCashier page, so one call site can record both entering and leaving the cashier.
     */
    @JvmStatic
    fun trackShowDialogEvent(
        show: Boolean,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean?,
        payChannelData: PayTypeData?,
        showChannelList: MutableList<PayTypeBean>,
        foldPayChannelList: MutableList<PayTypeBean>,
        composeChannel: PayTypeBean?,
    ) {
        try {
            val event: BaseUbtEvent = if (show) {
                PageViewEvent("platform", "StandardCashier")
            } else {
                PageViewOutEvent("platform", "StandardCashier")
            }
            // The last argument is false here, while the sign-pay event passes true to the same
            // helper.
            PaySchemeUtils.putSignInfo(event, payChannelData, currentChannel, false)
            event.putBusinessInfo("frontPageId", request.frontPageId ?: "")
            event.putBusinessInfo("order_amount", request.payMoney)
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("default_paychannel", currentChannel?.payChannel)
            PaySchemeUtils.putPaySchemeInfo(event, payChannelData, currentChannel, showChannelList, foldPayChannelList, composeChannel)
            // Here isComposePay is 1 whenever a compose channel exists. The sign-pay and
            // prompt-tag events instead test whether its composePaySwitch is non-null.
            // composePaySwitch comes from the channel data and is 0 when that data is null.
            event.putBusinessInfo("isComposePay", if (composeChannel != null) 1 else 0)
            event.putBusinessInfo("composePaySwitch", if (payChannelData?.composeSwitch == true) 1 else 0)
            // Merchant balance fields need the channel data, so they are left out when it is null.
            if (payChannelData != null) {
                PaySchemeUtils.putMerchantBalanceInfo(event, payChannelData)
            }
            UbtTracker.getInstance().track(event)
        } catch (_: Exception) {
            // 不用处理
        }
    }

    /**
     * Unlike most methods here this one has no try/catch, so any exception from the helpers or the
     * tracker reaches the caller.
     */
    @JvmStatic
    fun trackMoreViewExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        payChannelData: PayTypeData?,
        showChannelList: MutableList<PayTypeBean>,
        foldPayChannelList: MutableList<PayTypeBean>,
        composeChannel: PayTypeBean?,
    ) {
        val event: BaseUbtEvent = if (expose) {
            // Exposure carries the same id twice and a count of 1; a click carries only the page
            // and button ids.
            ExposeEvent(
                "platform",
                "StandardCashier",
                "StandardCashier_More",
                "StandardCashier_More",
                1
            )
        } else {
            ClickButtonEvent(
                "platform",
                "StandardCashier",
                "StandardCashier_More"
            )
        }
        // payScheme is built from the compose channel, the shown and folded lists and the two tip
        // texts. pay_scheme_id is sent as is and may be null here, while the prompt tag event
        // replaces null with "".
        if (payChannelData != null) {
            event.putBusinessInfo(
                "payScheme",
                PaySchemeUtils.buildPayScheme(
                    composeChannel, showChannelList, foldPayChannelList,
                    payChannelData.moreChannelTip, payChannelData.foldPromptTag
                )
            )
            event.putBusinessInfo("pay_scheme_id", payChannelData.payProjectGuid)
            event.putBusinessInfo("discountText", payChannelData.foldPromptTag ?: "")
        }
        if (!request.payList.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
            event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
        }
        event.putBusinessInfo("order_amount", request.payMoney)
        event.putBusinessInfo("business_operate_code", request.businessScene)
        event.putBusinessInfo("businessType", request.businessType)
        // fromPage holds frontPageId, the same value the page-view event reports under the key
        // frontPageId.
        event.putBusinessInfo("fromPage", request.frontPageId ?: "")
        UbtTracker.getInstance().track(event)
    }

    /**
     * Tracks exposure or click of the balance signing entry. The button text is reported only for
     * clicks, and a marketing tag only when one resolves.
     */
    @JvmStatic
    fun trackBalanceSignExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        composeChannel: PayTypeBean?,
        currentChannel: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: MutableList<PayTypeBean>,
        foldPayChannelList: MutableList<PayTypeBean>,
        btnText: String?,
    ) {
        try {
            val event: BaseUbtEvent = if (expose) {
                ExposeEvent(
                    "platform",
                    "StandardCashier",
                    "StandardCashier_MYbank_Sign",
                    "StandardCashier_MYbank_Sign",
                    1
                )
            } else {
                ClickButtonEvent(
                    "platform",
                    "StandardCashier",
                    "StandardCashier_MYbank_Sign"
                )
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)
            if (payChannelData != null) {
                val channelList = payChannelData.channelList
                if (channelList != null) {
                    // The loop does not stop at the first match, so every balance or all-balance
                    // channel writes user_balance in turn. getBalanceChannel, by contrast, returns
                    // the first match.
                    for (channel in channelList) {
                        if (channel.isBalanceChannel() || channel.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                            event.putBusinessInfo("user_balance", channel.accountBalance ?: "")
                        }
                    }
                }
                event.putBusinessInfo(
                    "payScheme",
                    PaySchemeUtils.buildPayScheme(
                        composeChannel, showChannelList, foldPayChannelList,
                        payChannelData.moreChannelTip, payChannelData.foldPromptTag
                    )
                )
            }
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            // DiscountTag is added only when the helper returns a non-empty id; otherwise the key
            // is absent rather than empty.
            val marketingActivityId = PaySchemeUtils.resolveMarketingActivityId(currentChannel, payChannelData)
            if (!marketingActivityId.isNullOrEmpty()) {
                event.putBusinessInfo("DiscountTag", marketingActivityId)
            }
            if (!expose) {
                event.putBusinessInfo("text", btnText ?: "")
            }
            UbtTracker.getInstance().track(event)
        } catch (_: Exception) {
            // 不用处理
        }
    }

    /**
     * openStatus is 1 for success and 0 otherwise. A null balance is sent as "" so the key is
     * always present.
     */
    fun trackBalanceSignResult(success: Boolean, accountBalance: String?, request: StandardCashierRequest) {
        try {
            val event = UbtCustomEvent("openResult_stlbalance_signresult", "platform")
            event.putParam("openStatus", if (success) 1 else 0)
            if (!request.payList.isNullOrEmpty()) {
                event.putParam("order_voucher_no", request.payList!![0].guid)
                event.putParam("business_trade_no", request.payList!![0].orderId)
            }
            event.putParam("businessType", request.businessType)
            event.putParam("order_amount", request.payMoney)
            event.putParam("user_balance", accountBalance ?: "")
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * clickPayBtn has three states. null leaves out payType on clicks; false marks the sign
     * button; true means the pay button. The same state also drives channelCode and the button
     * info helpers.
     */
    @JvmStatic
    fun trackSignPayExposeOrClick(
        expose: Boolean,
        clickPayBtn: Boolean?,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: MutableList<PayTypeBean>,
        foldPayChannelList: MutableList<PayTypeBean>,
        composeChannel: PayTypeBean?,
    ) {
        try {
            val event: BaseUbtEvent = if (expose) {
                ExposeEvent(
                    "platform",
                    "StandardCashier",
                    "StandardCashier_SignPay",
                    "StandardCashier_SignPay",
                    1
                )
            } else {
                ClickButtonEvent(
                    "platform", "StandardCashier",
                    "StandardCashier_SignPay"
                )
            }
            // true only when signState is exactly true; a null data object or a null signState
            // both count as false. The same value feeds channelCode, button info, button name and
            // payType, so they stay consistent.
            val realNameSignSwitch = payChannelData?.signState == true
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("fromPage", request.frontPageId ?: "")
            event.putBusinessInfo(
                "channelCode",
                PaySchemeUtils.resolveChannelCode(clickPayBtn, currentChannel, realNameSignSwitch)
            )
            event.putBusinessInfo("choosePayChannel", currentChannel.payChannel)
            PaySchemeUtils.putPaySchemeInfo(event, payChannelData, currentChannel, showChannelList, foldPayChannelList, composeChannel)
            // isFoldOpen is 1 when the helper finds a channel common to the shown and folded
            // lists.
            event.putBusinessInfo(
                "isFoldOpen",
                if (PaySchemeUtils.hasOverlappingChannel(showChannelList, foldPayChannelList)) 1 else 0
            )
            // The compose discount text is used only when the compose channel's switch is on;
            // otherwise the channel's own promptTag is sent.
            val composePromptTag = if (composeChannel?.composePaySwitch == true) {
                currentChannel.composePromptTag
            } else {
                currentChannel.promptTag
            }
            event.putBusinessInfo("payDiscountText", composePromptTag ?: "")
            PaySchemeUtils.putSignInfo(event, payChannelData, currentChannel, true)
            PaySchemeUtils.putPayButtonInfo(event, clickPayBtn, realNameSignSwitch, currentChannel)
            event.putBusinessInfo("payButtonName", PaySchemeUtils.getSignButtonText(realNameSignSwitch, currentChannel))
            event.putBusinessInfo("order_amount", request.payMoney)
            // isComposePay is 1 whenever composePaySwitch is non-null, even if false, while
            // composePaySwitch is 1 only when true. For example, a switch of false gives
            // isComposePay 1 and composePaySwitch 0.
            event.putBusinessInfo("isComposePay", if (composeChannel?.composePaySwitch == null) 0 else 1)
            event.putBusinessInfo("composePaySwitch", if (composeChannel?.composePaySwitch == true) 1 else 0)
            // On exposure, the compose channel's code wins. Otherwise the first balance channel in
            // the data is used, and the key is left out when there is none.
            if (expose) {
                if (composeChannel != null) {
                    event.putBusinessInfo("balanceChannelCode", composeChannel.channelCode)
                } else {
                    val balanceChannelCode = getBalanceChannel(payChannelData?.channelList)
                    if (balanceChannelCode != null) {
                        event.putBusinessInfo("balanceChannelCode", balanceChannelCode)
                    }
                }
            } else {
                if (clickPayBtn != null) {
                    // The order of branches matters: a sign-button click or sign-only mode gives
                    // "2" before the open-and-pay test can give "1". For example, clickPayBtn
                    // true, not sign-only, and a confirm result whose first value is true give
                    // "1".
                    val payTypeValue = when {
                        clickPayBtn == false ->
                            // 签约钮
                            "2"

                        currentChannel.isSignOnlyMode(realNameSignSwitch) ->
                            // 实名/签约
                            "2"

                        currentChannel.resolveConfirmPayChannel(realNameSignSwitch).first ->
                            // 立即开通并支付的支付按钮
                            "1"

                        else ->
                            // 支付按钮
                            "0"
                    }
                    event.putBusinessInfo("payType", payTypeValue)
                }
                // balanceAmount is sent only when compose pay is switched on, with an empty string
                // if composeRealAmount is null.
                if (composeChannel?.composePaySwitch == true) {
                    event.putBusinessInfo("balanceAmount", composeChannel.composeRealAmount ?: "")
                }
                // channelAmount is chosen in priority order. The channel's realAmount is used when
                // the matching marketing id is non-empty. Otherwise the data-level realAmount is
                // used when the data has a marketing id. Failing both, the full order amount is
                // sent.
                val marketingActivityId = if (composeChannel?.composePaySwitch == true) {
                    currentChannel.composeMarketingActivityId
                } else {
                    currentChannel.marketingActivityId
                }
                if (marketingActivityId.isNotEmpty()) {
                    event.putBusinessInfo("channelAmount", currentChannel.realAmount ?: "")
                } else if (!payChannelData?.marketingActivityId.isNullOrEmpty()) {
                    event.putBusinessInfo("channelAmount", payChannelData?.realAmount ?: "")
                } else {
                    event.putBusinessInfo("channelAmount", request.payMoney)
                }
            }
            if (payChannelData != null) {
                PaySchemeUtils.putMerchantBalanceInfo(event, payChannelData)
            }
            UbtTracker.getInstance().track(event)
        } catch (_: Exception) {
            // 不用处理
        }
    }

    /**
     * This method has no try/catch, and every value is sent exactly as given. The poll count stays
     * an Int, while duration and result are strings.
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ) {
        val event = UbtCustomEvent("PaymentResultinquire", "platform")
        event.putParam("callduration", requestTime)
        event.putParam("callresult", callResult)
        event.putParam("Pollingtimes", requestCount)
        event.putParam("channel_code", channelCode)
        event.putParam("action", action)
        UbtTracker.getInstance().track(event)
    }

    /**
     * businessType and business_operate_code are left out when null or empty, as TextUtils.isEmpty
     * treats both alike. extra is sent as a JSON string only when the map is non-null.
     */
    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any?>?
    ) {
        // A failure prints the stack trace and the event is not sent.
        try {
            val event = UbtCustomEvent("triggerExpose_hybirdPayFunc", "platform")
            event.putParam("techStack", techStack)
            if (!TextUtils.isEmpty(businessType)) {
                event.putParam("businessType", businessType)
            }
            if (!TextUtils.isEmpty(businessScene)) {
                event.putParam("business_operate_code", businessScene)
            }
            event.putParam("funcName", funcName)
            extra?.let { event.putParam("extra", JsonUtils.toJson(it)) }
            UbtTracker.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This method has no try/catch, so exceptions from PaySchemeUtils or the tracker propagate to
     * the caller.
     */
    @JvmStatic
    fun trackPromptTagExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        payTypeBean: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: MutableList<PayTypeBean>,
        foldPayChannelList: MutableList<PayTypeBean>,
        composeChannel: PayTypeBean?
    ) {
        val event: BaseUbtEvent = if (expose) {
            ExposeEvent("platform", "StandardCashier",
                "platform_discount_txt", "platform_discount_txt",
                1)
        } else {
            ClickButtonEvent("platform", "StandardCashier", "platform_discount_txt")
        }
        event.putBusinessInfo(
            "isFoldOpen",
            if (PaySchemeUtils.hasOverlappingChannel(showChannelList, foldPayChannelList)) 1 else 0
        )
        // isDefaultFold is 1 when a channel with the same channelCode is among the folded
        // channels, matched by code rather than by object.
        val isDefaultFold = foldPayChannelList.firstOrNull { it.channelCode == payTypeBean.channelCode }
        event.putBusinessInfo("isDefaultFold", if (isDefaultFold != null) 1 else 0)
        event.putBusinessInfo("isComposePay", if (composeChannel?.composePaySwitch == null) 0 else 1)
        event.putBusinessInfo("payChannel", payTypeBean.channelCode)
        if (payChannelData != null) {
            event.putBusinessInfo("discountText", payChannelData.foldPromptTag ?: "")
            event.putBusinessInfo("pay_scheme_id", payChannelData.payProjectGuid ?: "")
            event.putBusinessInfo(
                "payScheme",
                PaySchemeUtils.buildPayScheme(
                    composeChannel, showChannelList, foldPayChannelList,
                    payChannelData.moreChannelTip, payChannelData.foldPromptTag
                )
            )
        }
        // Both conditions must hold: the channel supports compose pay and the compose channel's
        // icon is selected. The same flag chooses both the discount text and the rule link, so the
        // two always come from the same variant.
        val composeFlag = payTypeBean.isSupportComposePay() && composeChannel?.composeIvSelected == true
        val composePromptTag = if (composeFlag) {
            payTypeBean.composePromptTag
        } else {
            payTypeBean.promptTag
        }
        event.putBusinessInfo("payChannelDiscountText", composePromptTag ?: "")
        val composePromptTagUrl = if (composeFlag) {
            payTypeBean.composePromptTagUrl
        } else {
            payTypeBean.promptTagUrl
        }
        // hasDiscountRule is 1 when the chosen link is non-null and non-empty.
        event.putBusinessInfo("hasDiscountRule", if (!composePromptTagUrl.isNullOrEmpty()) 1 else 0)
        // Only the voucher number is reported here; business_trade_no is not sent by this event.
        if (!request.payList.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
        }
        event.putBusinessInfo("business_operate_code", request.businessScene)
        event.putBusinessInfo("businessType", request.businessType)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Uses CloseCashierModel instead of the request, and has no try/catch. Error fields are added
     * only on failure, with errorCode falling back to -1 and the reason to "" when null.
     */
    fun trackCloseCashier(model: CloseCashierModel, success: Boolean, errorCode: Int?, errorMsg: String?) {
        val event = UbtCustomEvent("StandardCashier_Closerequest", "platform")
        if (!model.orders.isNullOrEmpty()) {
            event.putParam("order_voucher_no", model.orders!![0].guid)
        }
        event.putParam("business_operate_code", model.scene ?: "")
        event.putParam("business_line_code", model.businessType ?: "")
        event.putParam("fromPage", model.fromPage ?: "")
        if (!success) {
            event.putParam("errorCode", errorCode ?: -1)
            event.putParam("failingReason", errorMsg ?: "")
        }
        event.putParam("isSuccess", if (success) 1 else 0)
        event.putParam("CashierType", "StandardCashier")
        UbtTracker.getInstance().track(event)
    }

    /**
     * Returns the channelCode of the first channel that is a balance channel or matches
     * ALL_BALANCE_PAY. It returns null for a null or empty list, or when nothing matches, and the
     * caller then leaves out balanceChannelCode.
     */
    private fun getBalanceChannel(channelList: List<PayTypeBean>?): String? {
        if (channelList.isNullOrEmpty()) {
            return null
        }
        for (channelBean in channelList) {
            if (channelBean.isBalanceChannel()
                || channelBean.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            ) {
                return channelBean.channelCode
            }
        }
        return null
    }
}
