package com.cytavel.allpay.base.net

import com.cytavel.gateway.GatewayManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** The pay module's gateway APIs, built on the PLATFORM gateway Retrofit. */
object ServiceLocator {
    @JvmStatic
    fun <T> create(api: Class<T>): T =
        GatewayManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(api)
}
