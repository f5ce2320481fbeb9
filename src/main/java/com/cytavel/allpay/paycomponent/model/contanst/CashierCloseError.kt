/*
 * A close failure code returned while a payment is in progress.
 */
package com.cytavel.allpay.paycomponent.model.contanst

enum class CashierCloseError(val errorCode: Int, val errorMsg: String) {
    STATUS_ERROR(-1200, "支付中，暂不能关闭收银台")
}
