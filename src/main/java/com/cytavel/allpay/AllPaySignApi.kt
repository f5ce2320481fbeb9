/*
 * Configures the pay SDK and starts a settle-balance sign: init stores the config in AllPayHolder,
 * which CashierApi.request reads, so init must run first or startSign fails at once with NOT_INIT.
 */
package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.SignAction
import com.cytavel.allpay.sign.SignCallback

/**
 * 支付 SDK 入口：初始化配置，发起结算余额签约
 */
object AllPaySignApi {
    const val BUSINESS_SETTLE_BALANCE = "settleBalance"

    @JvmStatic
    fun init(context: Context, config: AllPayConfig) {
        AllPayHolder.config = config
    }

    @JvmStatic
    fun startSign(activity: Activity, actionOrigin: String, callback: SignCallback) {
        // Results that arrive after the activity is destroyed are dropped, but request-level
        // failures still reach the callback.
        CashierApi.request({ it.sign(SignAction(actionOrigin, BUSINESS_SETTLE_BALANCE, null)) }, { data ->
            if (activity.isDestroyed) return@request
            if (data?.signed == true) {
                callback.onSignSuccess(actionOrigin, BUSINESS_SETTLE_BALANCE)
            } else {
                // A null payload also counts as failure, with code -1.
                callback.onSignFailed(actionOrigin, BUSINESS_SETTLE_BALANCE, data?.code ?: -1, data?.msg)
            }
        }, { code, msg -> callback.onSignFailed(actionOrigin, BUSINESS_SETTLE_BALANCE, code, msg) })
    }
}
