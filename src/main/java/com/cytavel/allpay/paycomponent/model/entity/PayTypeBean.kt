/*
 * Holds one payment channel row for a multi-type list adapter. Jackson fills the server fields and
 * ignores unknown keys. Other fields, such as the selection and switch flags, hold screen state.
 * itemType tells the adapter whether the row is a channel item or a discount row. The checks at
 * the end work only from fields already set: the balance check reads channelCode, balanceEnough
 * and accountBalance, and the compose-pay check pairs the server flag with app-side support looked
 * up in PayTypeEnum.
 */
package com.cytavel.allpay.paycomponent.model.entity

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.allpay.utils.MoneyUtils
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable
import java.math.BigDecimal
import java.util.HashMap

/**
 * 支付方式实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayTypeBean : MultiItemEntity, Serializable {

    /**
     * PAY_TYPE_ITEM and PAY_TYPE_DISCOUNT are the itemType values; SIGN_SINGLE_BTN and
     * SIGN_DOUBLE_BTN are the values for agreementButtonModel, which defaults to the double-button
     * mode.
     */
    companion object {
        val PAY_TYPE_ITEM = 1
        val PAY_TYPE_DISCOUNT = 2

        //单按钮状态
        const val SIGN_SINGLE_BTN = 1
        //双按钮状态
        const val SIGN_DOUBLE_BTN = 2
    }
    var number = 0  //多个券可用标记
    /** 支付渠道 */
    var payChannel: String? = ""
    /** 支付组 */
    var checkFold:Boolean = false
    /** 支付渠道 */
    var channelCode: String? = ""
    /** 花呗免息期信息 */
    var fqInfos:List<HuaBeiInfoBean>? = null
    /** 渠道名 */
    var userName: String? = ""
    /** 小程序原始ID  */
    var path: String? = ""
    /** 小程序ID  */
    var indirectAppId:String? = ""
    /** 渠道对应的特定附加信息，用于某些定制化需求  */
    var extension:HashMap<String,Any>? = null
    /** 手机号 */
    var phoneNum:String? = null
    /** 二级渠道描述 */
    var subIconUrl: String? = ""
    /** 账户余额 */
    var accountBalance: String? = "0"
    /** 余额是否可用 */
    var balanceEnough: Boolean? = null
    /** 用户是否有二级渠道 */
    var hasSubChannel: String? = "N"  //Y代表有二级渠道
    /** 二级渠道列表 */
    var subChannelList: List<PayTypeBean>? = null
    /** 代扣三方余额 */
    var needGuidUseSettleBal: Boolean = false
    /** 代扣三方余额描述 */
    var guidUseSettleBalText: String? = ""
    /** 代扣三方余额对话框标题 */
    var guidUseSettleBalTitle: String? = ""
    /** 支付渠道图标 */
    var icon: String? = ""
    /** 营销活动id */
    var marketingActivityId: String = ""
    /** 营销活动类型 */
    var marketingType: String = ""
    /** 营销玩法前端展示活动文案 */
    var activityDisplayText: String = ""
    /** 营销活动优惠金额, 正值 */
    var reducedAmount: String? = ""
    /** 营销活动计算后的实际支付金额 */
    var realAmount: String? = ""
    /** 营销活动渠道展示营销方式（文本）*/
    var promptTag: String? = ""
    /** 营销活动渠道展示营销方式（图片）*/
    var promptTagUrl: String? = ""
    /** 是否支持组合支付，后端返回的自定义值 */
    var supportCompose: Boolean = false
    /** 组合支付渠道参与的营销活动id */
    var composeMarketingActivityId: String = ""
    /** 组合支付渠道参与的营销活动类型 */
    var composeMarketingType: String = ""
    /** 营销玩法前端展示活动文案 */
    var composeActivityDisplayText: String = ""
    /** 营销活动优惠金额, 正值 */
    var composeReducedAmount: String? = ""
    /** 营销活动计算后的券抵扣金额 */
    var composeRealAmount: String? = ""
    /** 营销活动计算后的支付方式金额 */
    var composePayAmount: String? = ""
    /** 组合支付渠道展示营销方式（文本）*/
    var composePromptTag: String? = ""
    /** 组合支付渠道展示营销方式（图片）*/
    var composePromptTagUrl: String? = ""
    /** 组合支付渠道文案, 仅用于展示 */
    var composeText: String? = ""
    /** 营销活动优惠金额 + 券抵扣金额 */
    var composeTotalRealAmount: String? = ""
    /** 是否支持微信支付分*/
    var supportWxpayScore: Boolean = false
    /** 支持代扣*/
    var supportAgreement: Boolean = false
    /** 代扣协议按钮展示模式*/
    var agreementButtonModel: Int = SIGN_DOUBLE_BTN
    /** 代扣协议按钮交互信息*/
    var agreementActionInfo: AgreementActionInfo = AgreementActionInfo()
    /** 单按钮标题*/
    var signButtonTitle: String? = ""
    /** 代扣信息文案*/
    var agreementGuideText: String = ""
    /** 代扣按钮文案*/
    var agreementText: String? = ""
    /** 签约渠道code，操作中心注册协议的渠道*/
    var agreementChannelCode: String? = ""
    /** 从渠道列表返回的支付宝免密信息key-value*/
    var alipayOperationInfo: String? = null
    /** 预咨询ID，对应用户一次请求*/
    var preConsultId: String? = null
    /** 代扣协议信息，如果有该字段可以直接跳转到调用支付操作接口*/
    var agreementOperationInfo: String? = null
    /** 从渠道列表返回的扩展信息json*/
    var channelOperationInfoExt: String? = null
    /** 安装包管理数据-用于判断是否安装应用*/
    var installExtendInfo: InstallExtendInfo? = null


    var position = 0
    //按钮状态，true：打开，false：关闭
    var switchStates:Boolean = false
    //二级渠道列表是否显示
    var isSubChannelShow:Boolean = false
    //      当前渠道是否被选中
    var isCheck: Boolean = false
        set(value) {
            // Assigning isCheck also writes selected, so the two match after each isCheck write;
            // selected can still be written on its own, so they can differ after that.
            field = value
            selected = value
        }
    var selected: Boolean = false
    //组合支付渠道组内开关
    var composePaySwitch: Boolean? = null
    //组合支付渠道组内是否被选中
    var composeIvSelected = false
    /**
     * Beans built with the no-arg constructor keep PAY_TYPE_ITEM; only the Int constructor sets
     * another type.
     */
    override var itemType: Int= PAY_TYPE_ITEM

    constructor() {}

    /**
     * Used to build non-channel rows, for example PayTypeBean(PAY_TYPE_DISCOUNT), whose channel
     * fields stay at their defaults.
     */
    constructor(itemType: Int) {
        this.itemType = itemType
    }

    /**
     * 是否是余额支付渠道
     */
    fun isBalanceChannel(): Boolean {
        // True only when channelCode equals one of the three balance channel codes in PayTypeEnum;
        // every other code, including an unset one, counts as not a balance channel.
        return ((channelCode == PayTypeEnum.BALANCE_PAY.channelCode
                || channelCode == PayTypeEnum.BALANCE_PAY_020.channelCode) || channelCode == PayTypeEnum.BALANCE_PAY_1601.channelCode)
    }

    /**
     * 是否是推荐渠道
     */
    fun isRecommendChannel(): Boolean {
        // Counts as recommended for either of the two listed channel codes, or for any channel,
        // whatever its code, whose indirectAppId is non-empty.
        return (channelCode == PayTypeEnum.ALI_PAY.channelCode)  || (channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode) ||
                //存在小程序支付渠道
                (!TextUtils.isEmpty(indirectAppId))
    }

    /**
     * 余额是否可用
     */
    fun isBalanceEnough(payMoney: String): Boolean {
        //只需要校验余额渠道
        if (!isBalanceChannel()) {
            // Non-balance channels always pass, so callers can run this check on every channel in
            // the list.
            return true
        }
        //接口返回直接可用
        if (balanceEnough != null) {
            // A value from the server wins over the local check, so false here holds even when
            // accountBalance would cover payMoney.
            return balanceEnough!!
        }
        //接口未返回，校验支付金额和账户余额
        if (!MoneyUtils.isValidAmount(payMoney)) {
            // An amount that MoneyUtils rejects makes the balance unusable before any parsing is
            // tried.
            return false
        }
        //余额充足才可用
        try {
            // A null balance is read as "0". The >= test uses BigDecimal compareTo, which ignores
            // scale, so a balance of "10" against a payment of "10.00" passes, while "9.99"
            // against "10.00" fails. A balance string that is not a number throws, is caught below
            // and gives false.
            val accountBalanceDecimal = BigDecimal(accountBalance ?: "0")
            val payMoneyDecimal = BigDecimal(payMoney)
            if (accountBalanceDecimal >= payMoneyDecimal) {
                return true
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the balance is too small or parsing failed.
        return false
    }

    /**
     * 是否支持组合支付
     */
    fun isSupportComposePay(): Boolean {
        // Both must hold: the server must set supportCompose for this channel, and the app must
        // support compose pay for its code.
        return supportCompose && appSupportComposePay()
    }

    /**
     * app层是否支持该渠道的组合支付
     */
    private fun appSupportComposePay(): Boolean {
        // For each known code, the result is that enum entry's supportCompose flag, so app-side
        // support is set in PayTypeEnum and not here.
        return when (channelCode) {
            PayTypeEnum.ALI_PAY.channelCode -> {
                PayTypeEnum.ALI_PAY.supportCompose
            }
            PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode -> {
                PayTypeEnum.ALI_PAY_WITH_NBCB.supportCompose
            }
            PayTypeEnum.WECHAT_PAY.channelCode -> {
                PayTypeEnum.WECHAT_PAY.supportCompose
            }
            PayTypeEnum.HUABEIPRE_PAY.channelCode -> {
                PayTypeEnum.HUABEIPRE_PAY.supportCompose
            }
            PayTypeEnum.CUQ_PAY.channelCode -> {
                PayTypeEnum.CUQ_PAY.supportCompose
            }
            PayTypeEnum.CCB_BANK_PAY.channelCode -> {
                PayTypeEnum.CCB_BANK_PAY.supportCompose
            }
            PayTypeEnum.CMB_PAY.channelCode -> {
                PayTypeEnum.CMB_PAY.supportCompose
            }
            PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode -> {
                PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.supportCompose
            }
            PayTypeEnum.BOB_PAY.channelCode -> {
                PayTypeEnum.BOB_PAY.supportCompose
            }
            PayTypeEnum.JD_PAY.channelCode -> {
                PayTypeEnum.JD_PAY.supportCompose
            }
            PayTypeEnum.DY_PAY.channelCode -> {
                PayTypeEnum.DY_PAY.supportCompose
            }
            PayTypeEnum.CUQ_NO_PWD_PAY.channelCode -> {
                PayTypeEnum.CUQ_NO_PWD_PAY.supportCompose
            }
            PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode -> {
                PayTypeEnum.WX_MINI_PROGRAM_LKL.supportCompose
            }
            PayTypeEnum.UPCQP_PAY.channelCode -> {
                PayTypeEnum.UPCQP_PAY.supportCompose
            }
            PayTypeEnum.DY_PAY_AND_SIGN.channelCode -> {
                PayTypeEnum.DY_PAY_AND_SIGN.supportCompose
            }
            else -> {
                // A code not listed above is supported unless both userName and indirectAppId are
                // null or empty; for example, a channel with only an indirectAppId passes.
                !(userName.isNullOrEmpty() && indirectAppId.isNullOrEmpty())
            }
        }
    }
}
