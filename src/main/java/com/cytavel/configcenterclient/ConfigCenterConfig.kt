package com.cytavel.configcenterclient

import retrofit2.Retrofit

/**
 * How ConfigCenterManager loads: the Retrofit of the config gateway, the providers of device,
 * account and city (any of abtest's provider types), the client's identity.
 */
class ConfigCenterConfig(
    val retrofit: Retrofit,
    val providers: List<*>,
    val clientInfo: ConfigClientInfo,
    val debug: Boolean,
    val url: String
)

class ConfigClientInfo(
    val appCode: String,
    val platformCode: String,
    val deviceId: String?,
    val guid: String?,
    val appList: Array<String>
)
