package com.cytavel.allpay.utils

object PayChannelUtils {
    fun getChannelName(name: String?): String = name ?: ""

    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
