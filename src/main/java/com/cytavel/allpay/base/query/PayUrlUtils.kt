/*
 * Both URLs are the configured scheme path, or empty when no config or scheme config is set.
 */
package com.cytavel.allpay.base.query

import com.cytavel.allpay.init.AllPayHolder

/** 支付并授权后三方跳回 app 的地址：初始化时配置的支付回跳 scheme */
object PayUrlUtils {
    fun getReturnUrl(): String = AllPayHolder.get()?.schemePayConfig?.schemePath ?: ""

    fun getRequestFromUrl(): String = getReturnUrl()
}
