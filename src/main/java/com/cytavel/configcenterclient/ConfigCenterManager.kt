/*
 * Holds the app's remote configuration as namespace-to-key-value maps in one process-wide
 * instance. init builds a query from the client info, fills in the user GUID and provider values,
 * and posts it with a blocking Retrofit call. A successful reply is merged into the shared map;
 * failures are only logged. getConfig returns a view over that same map, so namespaces loaded
 * later show through objects returned earlier.
 */
package com.cytavel.configcenterclient

import android.util.Log
import com.cytavel.configcenterclient.abtest.AccountIdProvider
import com.cytavel.configcenterclient.abtest.CityProvider
import com.cytavel.configcenterclient.abtest.DeviceIdProvider
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.concurrent.ConcurrentHashMap

/**
 * The remote config centre: [init] loads every namespace of the app from the config gateway;
 * [getConfig] reads one of them (empty until loaded, or when the load failed).
 */
class ConfigCenterManager private constructor() {
    /**
     * Concurrent, so ConfigNamespace reads need no lock while init merges into it.
     */
    private val namespaces = ConcurrentHashMap<String, Map<String, String>>()

    fun init(config: ConfigCenterConfig) {
        val info = config.clientInfo
        val query = ConfigQueryAction(info.appCode, info.platformCode, info.deviceId, info.guid, info.appList)
        query.userGuid = UserGuidHolder.guidProvider?.getGuid()?.toString()
        // Providers apply in list order, so a later one of the same kind overwrites an earlier
        // one. A DeviceIdProvider replaces the client info's device id, and other element types
        // are ignored.
        config.providers.forEach {
            when (it) {
                is DeviceIdProvider -> query.deviceId = it.getDeviceId()
                is AccountIdProvider -> query.accountId = it.getAccountId()
                is CityProvider -> query.cityCode = it.getCityCode()
            }
        }
        try {
            val reply = config.retrofit.create(ConfigApi::class.java).query(query).execute().body()
            // putAll adds or replaces namespaces but never removes ones absent from the reply.
            if (reply?.isSuccess == true) reply.data?.let { namespaces.putAll(it) }
            else Log.w(TAG, "config load failed: ${reply?.code} ${reply?.msg}")
        } catch (e: Exception) {
            Log.w(TAG, "config load failed: ${config.url}", e)
        }
    }

    fun getConfig(namespace: String) = ConfigNamespace(namespace, namespaces)

    @ActionValue("config.query")
    class ConfigQueryAction(
        val appCode: String, val platformCode: String, var deviceId: String?, val guid: String?,
        val appList: Array<String>
    ) {
        var userGuid: String? = null
        var accountId: String? = null
        var cityCode: String? = null
    }

    interface ConfigApi {
        @POST("gateway")
        fun query(@Body action: ConfigQueryAction): Call<HiResponse<Map<String, Map<String, String>>>>
    }

    companion object {
        private const val TAG = "ConfigCenter"
        private val instance = ConfigCenterManager()

        @JvmStatic
        fun getInstance(): ConfigCenterManager = instance
    }
}

/** One namespace of the config centre. */
class ConfigNamespace(private val name: String, private val store: Map<String, Map<String, String>>) {
    /**
     * An absent namespace or key yields def.
     */
    fun getString(key: String, def: String?): String? = store[name]?.get(key) ?: def
}
