/*
 * Turns a payment status already carried in the argument bundle into a callback, without starting
 * a payment. A success status reports SUCCESS, a fail status reports an error, and any other
 * status reports pending.
 */
package com.cytavel.allpay.agentpay.handler

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BaseAgentPayHandler
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

class PayStatusHandler(activity: Activity) : BaseAgentPayHandler(activity) {
    var activity: Activity = activity

    override fun parseArguments(params: Bundle?) {
        val data = params?.getSerializable("preOrderInfo") as? ComponentData
        // A missing entry, or one of another type, leaves componentData unchanged and reports
        // nothing.
        if (data == null) return
        componentData = data

        val status = componentData?.status
        when {
            // The status comparisons go through String?.equals, so a null status matches neither
            // branch and falls through to pending.
            status.equals("success", ignoreCase = true) -> {
                payStatusCallback?.onPayStatus("SUCCESS")
            }
            status.equals("fail", ignoreCase = true) -> {
                val failMsg = componentData?.payFailMsg ?: ""
                // An empty payFailMsg falls back to the generic TOKEN_OR_BALANCE_STATUS_FAILED
                // text, paired with that enum entry's code.
                payStatusCallback?.onPayError(
                    PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorCode,
                    if (failMsg.isNullOrEmpty()) PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorMsg else failMsg
                )
            }
            else -> {
                // Any other status, null included, is reported as pending, with orderId in both id
                // slots.
                val payOrderId = orderId
                notifyPending(null, payOrderId, payOrderId)
            }

        }
    }
}
