package com.cytavel.platform.balance.model

/**
 *  类名：PBRoute
 *  功 能：资金SDK路由地址
 */
internal object PBRoute {
    /**
     * 余额首页
     */
    const val BALANCE_MAIN = "/wallet_balance/v2"
    /**
     * 账单明细列表
     */
    const val BILL_DETAIL_LIST = "/bill_detail_list/v2"
    /**
     * 账单明细详情
     */
    const val BILL_DETAIL_INFO = "/bill_detail_info/v2"
    /**
     * 提现明细列表
     */
    const val WITHDRAW_DETAIL_LIST = "/withdraw_detail_list/v2"
    /**
     * 提现明细详情
     */
    const val WITHDRAW_DETAIL_INFO = "/withdraw_detail_info/v2"
    /**
     * 账户明细列表
     */
    const val BALANCE_DETAIL_LIST = "/balance_detail_list/v2"
    /**
     * 账户明细详情
     */
    const val BALANCE_DETAIL_INFO = "/balance_detail_info/v2"
    /**
     * 支付宝账户信息确认页
     */
    const val ALI_ACCOUNT_INFO_CONFIRM = "/withdraw_alipayaccountinfo_confirm/v2"
    /**
     * 添加银行卡账户
     */
    const val ADD_BANK_ACCOUNT = "/withdraw_add_bankaccount/v2"
    /**
     * 添加支付宝主账户页面
     */
    const val ADD_WITHDRAW_ALI_ACCOUNT_MAIN = "/withdraw_add_alipayaccount_main/v2"
    /**
     * 手动添加支付宝账户页面
     */
    const val ADD_WITHDRAW_ALI_ACCOUNT_MANUAL = "/withdraw_add_alipayaccount_manual/v2"
    /**
     * 银行类型选择页
     */
    const val BANK_TYPE_SELECT = "/pb_bank_type_select/v2"

    /**
     * 添加提现账户
     */
    const val ADD_WITHDRAW_ACCOUNT = "/add_withdraw_account/v2"
}
