/*
 * Holds the config set by AllPaySignApi.init; get returns null before that.
 */
package com.cytavel.allpay.init

/**
 * 持有 AllPaySignApi.init 传入的配置
 */
object AllPayHolder {
    internal var config: AllPayConfig? = null

    @JvmStatic
    fun get(): AllPayConfig? = config
}
