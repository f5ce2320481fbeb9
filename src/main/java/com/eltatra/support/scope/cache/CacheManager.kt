package com.eltatra.support.scope.cache

import android.app.Application
import java.io.File

/**
 * Owns the folder where the rover pages cache downloaded files.
 */
class CacheManager private constructor() {
    var cacheDir: File? = null
        private set

    fun init(application: Application) {
        cacheDir = File(application.cacheDir, "rover_files").apply { mkdirs() }
    }

    companion object {
        private val manager = CacheManager()

        fun getInstance(): CacheManager = manager
    }
}
