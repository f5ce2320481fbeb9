/*
 * Pay platform gateway calls, each a POST to the same gateway path with an action body, and each
 * action class carries an ActionValue name. request builds the API from the configured Retrofit,
 * runs the call in a main-thread scope and hands the data, or the error code and message, to the
 * caller.
 */
package com.cytavel.allpay.paycomponent.model.api

import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.sign.model.entity.SignResultData
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 支付平台网关接口（AllPayConfig.retrofit）
 */
interface CashierApi {
    @POST("gateway")
    fun queryPayChannel(@Body action: PayChannelAction): Call<HiResponse<JSONObject>>

    @POST("gateway")
    fun confirmPay(@Body action: ConfirmPayAction): Call<HiResponse<PayConfirmData>>

    @POST("gateway")
    fun queryPayResult(@Body action: PayResultAction): Call<HiResponse<PayResultData>>

    @POST("gateway")
    fun sign(@Body action: SignAction): Call<HiResponse<SignResultData>>

    companion object {
        // Passed to onFail when no config or Retrofit is set; no request is sent in that case.
        const val NOT_INIT = -1001

        /** 在主线程回调；SDK 未初始化时直接失败 */
        fun <T> request(call: (CashierApi) -> Call<HiResponse<T>>, onData: (T?) -> Unit, onFail: (Int, String?) -> Unit) {
            val api = AllPayHolder.get()?.retrofit?.create(CashierApi::class.java)
            if (api == null) {
                onFail(NOT_INIT, "支付未初始化")
                return
            }
            // MainScope uses the main dispatcher, so onData and onFail both run on the main
            // thread.
            MainScope().launch {
                val response = call(api).await()
                // A successful response may still carry null data, which goes to onData as is.
                if (response.isSuccess) onData(response.data) else onFail(response.code, response.msg)
            }
        }
    }
}

@ActionValue("com.alphapay.getPayChannel")
class PayChannelAction(var payMoney: String, var guids: List<String>, var businessType: String?, var defaultChannelSetting: String?)

/** 确认支付参数 */
@ActionValue("com.alphapay.confirmPay")
class ConfirmPayAction {
    var channelCode: String? = null
    var signChannelCode: String? = null
    var isWithhold = false
    var marketingActivityId: String? = null
    var marketingType: String? = null
    var composeChannelCode: String? = null
    var payProjectGuid: String? = null
    var payMoney: String? = null
    var guids: List<String>? = null
    var businessType: String? = null
}

class PayConfirmData {
    var channelCode: String? = null
    var payParams: String? = null
}

/**
 * One call queries the results for every given order guid.
 */
@ActionValue("com.alphapay.queryPayResult")
class PayResultAction(var guids: List<String>)

/** 签约；query 为 true 时只查询签约状态 */
@ActionValue("com.alphapay.sign")
class SignAction(var actionOrigin: String?, var signChannel: String?, var guid: String?, var query: Boolean = false)
