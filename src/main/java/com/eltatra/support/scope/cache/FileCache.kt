package com.eltatra.support.scope.cache

import android.util.Log
import com.cytavel.networking.http.core.RetrofitFactory
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads a URL once into the cache folder; later fetches of the same URL reuse the file.
 * The callback runs on a background thread; when the URL could not be fetched, its file does not exist.
 */
class FileCache private constructor() {
    private val executor = Executors.newSingleThreadExecutor()

    fun fetch(url: String, callback: (String, File) -> Unit) {
        executor.execute {
            val dir = CacheManager.getInstance().cacheDir ?: return@execute
            val file = File(dir, Integer.toHexString(url.hashCode()) + "_" + url.substringAfterLast('/'))
            try {
                if (!file.exists()) {
                    RetrofitFactory.client.newCall(Request.Builder().url(url).build()).execute().use {
                        if (!it.isSuccessful) throw IllegalStateException("HTTP ${it.code} for $url")
                        val tmp = File(dir, file.name + ".tmp")
                        tmp.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                        tmp.renameTo(file)
                    }
                }
            } catch (e: Exception) {
                Log.w("FileCache", "fetch failed: $url", e)
            }
            callback(url, file)
        }
    }

    companion object {
        private val cache = FileCache()

        fun getInstance(): FileCache = cache
    }
}
