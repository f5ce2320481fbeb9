/*
 * Declares the Retrofit endpoints for balance, bill and withdraw data. Every method sends a POST
 * to the same relative path "gateway", so the request body's action object decides which operation
 * the server runs, for example GetDetailUrlAction carries the ActionValue "account.detail.url".
 * Each method returns an unexecuted Call whose body is a HiResponse, and every method is annotated
 * with MustLogin.
 */
package com.cytavel.platform.balance.net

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
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * To add an endpoint, keep the path "gateway" and give it a new action type. The route is carried
 * by that type, not by the URL.
 */
interface BalanceApi {

    @MustLogin
    @POST("gateway")
    fun queryDetailUrl(@Body action: GetDetailUrlAction): Call<HiResponse<List<DetailUrlData>>>

    @MustLogin
    @POST("gateway")
    fun queryWithdrawRecords(@Body action: WithdrawRecordsAction): Call<HiResponse<WithdrawRecordData>>

    @MustLogin
    @POST("gateway")
    fun queryBalanceRecords(@Body action: BalanceRecordsAction): Call<HiResponse<BalanceRecordData>>

    /**
     * The detail queries return an untyped Map<String, Any>, so callers read fields by key and
     * must check their types themselves.
     */
    @MustLogin
    @POST("gateway")
    fun queryBalanceDetailInfo(@Body action: BalanceDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    @MustLogin
    @POST("gateway")
    fun queryWithdrawDetailInfo(@Body action: WithdrawDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    @MustLogin
    @POST("gateway")
    fun queryBillRecords(@Body action: BillRecordsAction): Call<HiResponse<BillRecordData>>

    @MustLogin
    @POST("gateway")
    fun queryBillDetailInfo(@Body action: BillDetailInfoAction): Call<HiResponse<Map<String, Any>>>

    /**
     * The delete call's payload is typed Any because only the HiResponse wrapper matters here.
     */
    @MustLogin
    @POST("gateway")
    fun deleteWithdrawCard(@Body action: DeleteWithdrawCardAction): Call<HiResponse<Any>>

    @MustLogin
    @POST("gateway")
    fun queryWithdrawDetailNew(@Body action: WithdrawDetailNewAction): Call<HiResponse<Map<String, Any>>>

    @MustLogin
    @POST("gateway")
    fun queryBankTypeList(@Body action: BankTypeListAction): Call<HiResponse<BankCardData>>

    @MustLogin
    @POST("gateway")
    fun queryWithdrawAccountType(@Body action: WithdrawAccountTypeAction): Call<HiResponse<Map<String, Any>>>

}
