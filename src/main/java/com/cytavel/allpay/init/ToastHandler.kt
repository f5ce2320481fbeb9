/*
 * Shows a short message; the host decides how a null one is handled.
 */
package com.cytavel.allpay.init

/**
 * Toast展示
 */
interface ToastHandler {
    fun showToast(msg: String?)
}
