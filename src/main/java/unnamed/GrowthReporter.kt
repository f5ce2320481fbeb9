/*
 * Sends activation, start and page-jump growth events built from device identifiers through a
 * UserRelationService. Callers create the shared instance with getOrCreate, then reach it with
 * get. Each report method turns its event into an ASAReportRequest in buildRequest and hands it to
 * send, which maps the service result onto a Callback. Private shared preferences hold two values:
 * an activated flag that allows activation to be reported once, and the last start time that
 * throttles start events. Both are written only after a successful send.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.eltatra.business.repo.model.api.ASAReportRequest
import com.eltatra.business.repo.model.api.DeliveryActivateInfo
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.cache.CacheStore

class GrowthReporter private constructor(
    private val appContext: Context,
    private val serverUrl: String,
    private val appVersion: String,
    private val businessLine: String,
    private val systemCode: String
) {
    /**
     * Opened on first use, so nothing reads preferences until a report method runs.
     */
    private val sharedPref: SharedPreferences by lazy {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    val dataService: UserRelationService by lazy {
        UserRelationService()
    }

    interface Callback {
        fun onSuccess()
        fun onError(error: String)
    }

    data class DeviceInfo(
        val clientId: String = "",
        val imei: String = "",
        val oaid: String = "",
        val androidId: String = "",
        val ip: String = "",
        val userAgent: String = "",
        val osVersion: String = "",
        val trackId: String = "",
        val otherIds: Map<String, String> = emptyMap()
    ) {
        /**
         * Only clientId, imei, oaid, androidId and otherIds go into the map, so ip, userAgent,
         * osVersion and trackId never reach the request.
         */
        fun toParamMap(): Map<String, Any> {
            return mapOf(
                "client_id" to clientId,
                "imei" to imei,
                "oaid" to oaid,
                "android_id" to androidId,
                "other_ids" to otherIds
            )
        }
    }

    companion object {
        private const val PREFS_NAME = "growth_data_pref"
        private const val KEY_IS_ACTIVATED = "is_activated"
        private const val KEY_LAST_START_TIME = "last_start_time"
        private const val KEY_FIRST_STARTUP = "first_startup"

        @Volatile
        private var instance: GrowthReporter? = null

        fun getOrCreate(
            context: Context,
            serverUrl: String,
            appVersion: String,
            businessLine: String,
            systemCode: String
        ): GrowthReporter {
            // Double-checked locking gives one shared instance. Once it exists, later calls ignore
            // their arguments and return the first instance. Storing the application context keeps
            // any Activity passed in from being held.
            return instance ?: synchronized(this) {
                instance ?: GrowthReporter(
                    context.applicationContext,
                    serverUrl,
                    appVersion,
                    businessLine,
                    systemCode
                ).also { instance = it }
            }
        }

        /**
         * Throws if getOrCreate has not run yet in this process.
         */
        fun get(): GrowthReporter = instance
            ?: throw IllegalStateException("初始化上报工具类失败")
    }

    fun reportActivation(deviceInfo: DeviceInfo, callback: Callback? = null) {
        // The flag is set only after a successful send, so a failed activation is sent again on
        // the next call.
        if (!isFirstStartup()) {
            callback?.onError("Activation already reported locally")
            return
        }

        val request = buildRequest("activation", deviceInfo)
        send(request, object : Callback {
            override fun onSuccess() {
                markActivated()
                callback?.onSuccess()
            }

            override fun onError(error: String) {
                callback?.onError(error)
            }
        })
    }

    fun reportStart(deviceInfo: DeviceInfo, callback: Callback? = null) {
        val currentTime = System.currentTimeMillis()
        val lastStart = getLastStartTime()
        // A stored value of 0 means no start has been recorded. For example, last 100000 and now
        // 120000 gives 20000, which is under 30000, so the call is rejected. Failed sends save no
        // time, so they never cause throttling.
        if (lastStart > 0 && currentTime - lastStart < 30_000) {
            callback?.onError("Start event reported too frequently")
            return
        }

        val request = buildRequest("start", deviceInfo)
        send(request, object : Callback {
            override fun onSuccess() {
                saveLastStartTime(currentTime)
                callback?.onSuccess()
            }

            override fun onError(error: String) {
                callback?.onError(error)
            }
        })
    }

    fun reportSecondJump(
        deviceInfo: DeviceInfo,
        fromPage: String,
        toPage: String,
        ext: Map<String, Any?>? = null,
        callback: Callback? = null
    ) {
        // The page names and the possibly null ext map are merged into the device parameters.
        val request = buildRequest("second_jump", deviceInfo, mapOf("from_page" to fromPage, "to_page" to toPage, "ext" to ext))
        send(request, callback)
    }

    private fun buildRequest(eventType: String, deviceInfo: DeviceInfo, extra: Map<String, Any?> = emptyMap()): ASAReportRequest {
        val request = ASAReportRequest()
        // Any type other than "activation" or "start" is coded as 3.
        request.eventType = when (eventType) { "activation" -> 1; "start" -> 2; else -> 3 }
        // With map plus, keys in extra replace device keys of the same name.
        request.deliveryActivateInfo = DeliveryActivateInfo().apply { params = deviceInfo.toParamMap() + extra }
        return request
    }

    private fun send(request: ASAReportRequest, callback: Callback? = null) {
        // The service's second result is dropped, so every failure reports the same message.
        dataService.send(request) { success, _ ->
            if (success) callback?.onSuccess() else callback?.onError("Report failed")
        }
    }


    private fun isFirstStartup(): Boolean =
        !sharedPref.getBoolean(KEY_IS_ACTIVATED, false)

    private fun markActivated() {
        // apply updates the in-memory value at once and writes to disk in the background.
        sharedPref.edit().putBoolean(KEY_IS_ACTIVATED, true).apply()
    }

    private fun getLastStartTime(): Long =
        sharedPref.getLong(KEY_LAST_START_TIME, 0L)

    private fun saveLastStartTime(timestamp: Long) {
        sharedPref.edit().putLong(KEY_LAST_START_TIME, timestamp).apply()
    }
}
