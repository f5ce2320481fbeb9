/*
 * Host balance query, answered through BalanceCallback with a balance string or an error.
 */
package com.cytavel.allpay.init

/**
 * 宿主环境能力：余额查询
 */
interface PayEnvironment {
    fun queryBalance(callback: BalanceCallback)
}

interface BalanceCallback {
    fun onSuccess(balance: String)

    fun onError(code: Int, msg: String?)
}
