/*
 * Pay channels keyed by channel code, each marked by whether the app allows combining it with
 * balance; PayChannelMapper and queryBalanceSign match on the code.
 */
package com.cytavel.allpay.paycomponent.model.entity;

/**
 * 支付渠道：渠道码，以及 app 侧是否支持与余额组合支付
 */
public enum PayTypeEnum {
    ALI_PAY("ALI_PAY", true),
    ALI_NO_PWD_PAY("ALI_NO_PWD_PAY", false),
    ALI_PAY_WITH_NBCB("ALI_PAY_WITH_NBCB", true),
    WECHAT_PAY("WECHAT_PAY", true),
    HUABEIPRE_PAY("HUABEIPRE_PAY", true),
    /**
     * Several channels use numeric codes rather than their names, so lookups must compare
     * channelCode and not name().
     */
    BALANCE_PAY("003", false),
    BALANCE_PAY_020("020", false),
    BALANCE_PAY_1601("1601", false),
    /**
     * queryBalanceSign acts only for this code.
     */
    ALL_BALANCE_PAY("ALL_BALANCE_PAY", false),
    CMB_PAY("007", true),
    CCB_BANK_PAY("CCB_BANK_PAY", true),
    BOB_PAY("BOB_PAY", false),
    CUQ_PAY("CUQ_PAY", true),
    CUQ_NO_PWD_PAY("CUQ_NO_PWD_PAY", false),
    UPCQP_PAY("UPCQP_PAY", false),
    JD_PAY("JD_PAY", false),
    DY_PAY("2302", false),
    DY_PAY_AND_SIGN("DY_PAY_AND_SIGN", false),
    UMS_PP_PAY_ALI_MINI_PROGRAM("UMS_PP_PAY_ALI_MINI_PROGRAM", false),
    WX_MINI_PROGRAM_LKL("WX_MINI_PROGRAM_LKL", false);

    private final String channelCode;
    private final boolean supportCompose;

    PayTypeEnum(String channelCode, boolean supportCompose) {
        this.channelCode = channelCode;
        this.supportCompose = supportCompose;
    }

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * No balance channel here returns true.
     */
    public boolean getSupportCompose() {
        return supportCompose;
    }
}
