package com.cytavel.allpay.utils

import android.app.Activity
import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkUtils {
    /** 本机第一个非回环 IPv4 地址 */
    fun getClientIp(activity: Activity): String? = runCatching {
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
    }.getOrNull()
}
