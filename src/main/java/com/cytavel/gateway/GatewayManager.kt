package com.cytavel.gateway

import com.cytavel.networking.http.core.RetrofitFactory
import retrofit2.Retrofit
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out one gateway Retrofit per business type. Its API methods are `@POST("gateway")` with an
 * action body (see [RetrofitFactory]).
 */
class GatewayManager private constructor() {
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun getRetrofit(bizType: String): Retrofit =
        retrofits.getOrPut(bizType) { RetrofitFactory.create("$GATEWAY_URL$bizType/") }

    companion object {
        private const val GATEWAY_URL = "https://gateway.app.example/"
        private val instance = GatewayManager()

        @JvmStatic
        fun getInstance(): GatewayManager = instance
    }
}
