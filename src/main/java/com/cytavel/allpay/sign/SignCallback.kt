package com.cytavel.allpay.sign

/**
 * 签约结果回调
 */
interface SignCallback {
    fun onSignSuccess(action: String, businessType: String)

    fun onSignFailed(action: String, businessType: String, errorCode: Int, errorMessage: String?)
}
