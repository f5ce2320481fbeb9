/*
 * Acts as both Glide's loader factory and the loader, since build returns this same object. Each
 * fetcher downloads the URL synchronously on the shared OkHttpClient and hands back the body
 * stream. A non-2xx status throws IOException, the cache key is the URL's own, and cancel does
 * nothing, so a started download runs to its end.
 */
package com.cytavel.networking.http.core

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GenericLoaderFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

/**
 * Glide's loads by URL, fetched with [RetrofitFactory.client], so that images follow the backend
 * setting like every other request. Registered by NetTask.
 */
class OkHttpGlideLoader : ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {
    override fun build(context: Context, factories: GenericLoaderFactory) = this

    override fun teardown() {}

    override fun getResourceFetcher(model: GlideUrl, width: Int, height: Int) = object : DataFetcher<InputStream> {
        private var response: Response? = null

        override fun loadData(priority: Priority): InputStream {
            val reply = RetrofitFactory.client.newCall(Request.Builder().url(model.toStringUrl()).build()).execute()
            // Kept before the status check, so cleanup also closes failed replies, along with the
            // stream.
            response = reply
            if (!reply.isSuccessful) throw IOException("HTTP ${reply.code} ${model.toStringUrl()}")
            return reply.body!!.byteStream()
        }

        override fun cleanup() {
            response?.close()
        }

        override fun getId(): String = model.cacheKey

        override fun cancel() {}
    }
}
