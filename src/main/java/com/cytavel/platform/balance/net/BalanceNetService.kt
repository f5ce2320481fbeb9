/*
 * Wraps each BalanceApi call in a suspend function that callers can await inside a coroutine.
 * Every function follows the same path: ServiceLocator.create builds a BalanceApi instance, the
 * matching method builds a Call from the action body, and CallAwaiter.await suspends until that
 * Call finishes and returns its HiResponse. The functions map one to one onto BalanceApi methods
 * and share their action and response types, so a new endpoint needs a method in both places.
 */
package com.cytavel.platform.balance.net

import com.cytavel.allpay.base.net.ServiceLocator
import com.cytavel.networking.http.core.CallAwaiter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.api.BankTypeListAction
import com.cytavel.platform.balance.model.api.BillDetailInfoAction
import com.cytavel.platform.balance.model.api.BillRecordsAction
import com.cytavel.platform.balance.model.api.DeleteWithdrawCardAction
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.api.WithdrawAccountTypeAction
import com.cytavel.platform.balance.model.api.WithdrawDetailInfoAction
import com.cytavel.platform.balance.model.api.WithdrawDetailNewAction
import com.cytavel.platform.balance.model.api.WithdrawRecordsAction
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BankCardData
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.model.response.WithdrawRecordData

/**
 * The object holds no fields, so ServiceLocator.create runs again on every request instead of
 * reusing one stored service.
 */
object BalanceNetService {

    /**
     * Returns one DetailUrlData per configured entry. The caller sets fromPage on the action to
     * name the page that makes the request.
     */
    suspend fun queryDetailUrl(action: GetDetailUrlAction): HiResponse<List<DetailUrlData>> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryDetailUrl(action))

    /**
     * 提现明细页
     */
    suspend fun queryWithdrawRecords(action: WithdrawRecordsAction): HiResponse<WithdrawRecordData> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryWithdrawRecords(action))

    /**
     * 账户明细页
     */
    suspend fun queryBalanceRecords(action: BalanceRecordsAction): HiResponse<BalanceRecordData> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryBalanceRecords(action))

    /**
     * 查询账户明细详情
     */
    suspend fun queryBalanceDetailInfo(action: BalanceDetailInfoAction): HiResponse<Map<String, Any>> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryBalanceDetailInfo(action))

    /**
     * 查询提现明细详情
     */
    suspend fun queryWithdrawDetailInfo(action: WithdrawDetailInfoAction): HiResponse<Map<String, Any>> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryWithdrawDetailInfo(action))

    // Bill（账单）
    /** 账单列表*/
    suspend fun queryBillRecords(action: BillRecordsAction): HiResponse<BillRecordData> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryBillRecords(action))

    /** 账单详情*/
    suspend fun queryBillDetailInfo(action: BillDetailInfoAction): HiResponse<Map<String, Any>> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryBillDetailInfo(action))

    /** 删除提现银行卡*/
    suspend fun deleteWithdrawCard(action: DeleteWithdrawCardAction): HiResponse<Any> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).deleteWithdrawCard(action))

    /** 提现明细-new*/
    suspend fun queryWithdrawDetailNew(action: WithdrawDetailNewAction): HiResponse<Map<String, Any>> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryWithdrawDetailNew(action))

    /** 获取银行卡类型列表*/
    suspend fun queryBankTypeList(action: BankTypeListAction): HiResponse<BankCardData> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryBankTypeList(action))

    /** 提现账户类型*/
    suspend fun queryWithdrawAccountType(action: WithdrawAccountTypeAction): HiResponse<Map<String, Any>> = CallAwaiter.await(ServiceLocator.create(BalanceApi::class.java).queryWithdrawAccountType(action))

}
