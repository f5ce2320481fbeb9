/*
 * Queries payment results for order guids through CashierApi; data is dropped once the activity is
 * destroyed, but failures are still delivered.
 */
package com.cytavel.allpay.paycomponent.query

import android.app.Activity
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.PayResultAction
import com.cytavel.allpay.paycomponent.model.entity.PayResultData

/**
 * 查询订单支付结果
 */
class PayQueryHelper(private val activity: Activity) {
    fun queryPayResult(guids: ArrayList<String>, onData: (PayResultData) -> Unit, onFail: (Int, String?) -> Unit) {
        CashierApi.request({ it.queryPayResult(PayResultAction(guids)) }, { data ->
            if (activity.isDestroyed) return@request
            // A successful response with no data reports -1 with no message.
            if (data == null) onFail(-1, null) else onData(data)
        }, onFail)
    }
}
