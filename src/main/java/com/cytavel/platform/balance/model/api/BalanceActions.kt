/*
 * Request bodies for the balance gateway calls. Each class's ActionValue names the action, and its
 * nullable fields carry the parameters, all unset by default. BankTypeListAction and
 * WithdrawAccountTypeAction send no fields.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/** 钱包 网关请求的基类 */
open class BaseBalanceAction

/** 账户明细列表：type -1 为全部；起止日期（含）；翻页锚点为上一页最后一条记录 */
@ActionValue(value = "account.balance.records")
class BalanceRecordsAction : BaseBalanceAction() {
    var type: Int? = null
    var startDate: String? = null
    var endDate: String? = null
    var lastGuid: String? = null
    var lastCreateDate: String? = null
}

/** 账户明细详情 */
@ActionValue(value = "account.balance.detail")
class BalanceDetailInfoAction : BaseBalanceAction() {
    /**
     * These four fields share names with BalanceRecord, so a detail request can be filled from one
     * list row.
     */
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
    var direction: Int? = null
}

/** 提现明细列表 */
@ActionValue(value = "account.withdraw.records")
class WithdrawRecordsAction : BaseBalanceAction() {
    var lastApplyNo: String? = null
}

/** 提现明细详情 */
@ActionValue(value = "account.withdraw.detail")
class WithdrawDetailInfoAction : BaseBalanceAction() {
    /**
     * Both withdraw detail actions take only applyNo; they differ just in the action name.
     */
    var applyNo: String? = null
}

/** 提现明细详情-new */
@ActionValue(value = "account.withdraw.detail.new")
class WithdrawDetailNewAction : BaseBalanceAction() {
    var applyNo: String? = null
}

/** 账单列表 */
@ActionValue(value = "account.bill.records")
class BillRecordsAction : BaseBalanceAction() {
    var lastBillNo: String? = null
}

/** 账单详情 */
@ActionValue(value = "account.bill.detail")
class BillDetailInfoAction : BaseBalanceAction() {
    var billNo: String? = null
}

/** 删除提现银行卡 */
@ActionValue(value = "account.withdraw.card.delete")
class DeleteWithdrawCardAction : BaseBalanceAction() {
    var cardNo: String? = null
}

/** 银行卡类型列表 */
@ActionValue(value = "account.bank.type.list")
class BankTypeListAction : BaseBalanceAction()

/** 提现账户类型 */
@ActionValue(value = "account.withdraw.account.type")
class WithdrawAccountTypeAction : BaseBalanceAction()
