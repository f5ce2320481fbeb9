package com.eltatra.support.scope.locator

import java.util.concurrent.ConcurrentHashMap

/**
 * Data services of the rover pages, by key (e.g. "USERRELATION_DATESERVICE").
 */
object ServiceLocator {
    private val services = ConcurrentHashMap<String, Any>()

    fun register(key: String, service: Any) {
        services[key] = service
    }

    /** The service registered under [key], as the type the caller expects. */
    @Suppress("UNCHECKED_CAST")
    fun <T> queryDataService(key: String): T = services[key] as T
}
