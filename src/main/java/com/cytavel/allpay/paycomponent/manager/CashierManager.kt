/*
 * Maps order guids to the cashier controller showing them, so one controller can see whether
 * another is paying the same order.
 */
package com.cytavel.allpay.paycomponent.manager

import com.cytavel.allpay.paycomponent.CashierDialogController
import com.cytavel.allpay.paycomponent.model.entity.PayOrder

/**
 * 正在展示的收银台，按订单 guid 登记
 */
object CashierManager {
    private val cashiers = HashMap<String, CashierDialogController>()

    fun register(payList: List<PayOrder>?, controller: CashierDialogController) {
        // A later registration for the same guid replaces the earlier controller.
        payList?.forEach { cashiers[it.guid] = controller }
    }

    fun unregister(controller: CashierDialogController) {
        // Removes every guid entry that points to this controller.
        cashiers.values.removeAll { it == controller }
    }

    /** 同一订单已有另一个收银台在支付中 */
    fun isPaying(payList: List<PayOrder>?, controller: CashierDialogController): Boolean =
        payList.orEmpty().any { cashiers[it.guid]?.let { c -> c != controller && !c.isNotPaying() } == true }
}
