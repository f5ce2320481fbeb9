/*
 * Keeps string values in a private shared-preferences file that init must open first. Until then,
 * put does nothing and getString returns the default.
 */
package com.eltatra.support.scope.cache

import android.app.Application
import android.content.SharedPreferences

/**
 * Small key-value store of the rover pages (kept in shared preferences).
 */
class CacheStore private constructor() {
    private var prefs: SharedPreferences? = null

    fun put(key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    companion object {
        val instance = CacheStore()

        fun init(application: Application) {
            instance.prefs = application.getSharedPreferences("rover_cache_store", Application.MODE_PRIVATE)
        }

        /**
         * Falls back to def both before init and when the key holds no value, so getString("k",
         * "x") on a fresh store gives "x".
         */
        fun getString(key: String, def: String): String? = instance.prefs?.getString(key, def) ?: def
    }
}
