/*
 * Callbacks for closing the cashier and for pay results; the detail variant adds a result map.
 */
package com.cytavel.allpay.paycomponent.listener

interface DialogCloseCallback {
    fun onClose()

    fun onCloseFail(code: Int, msg: String)
}

interface PayResultCallback {
    fun onSuccess()

    fun onFail(code: Int, msg: String)
}

interface PayResultDetailCallback : PayResultCallback {
    fun onDetail(detail: Map<String, Any?>)
}
