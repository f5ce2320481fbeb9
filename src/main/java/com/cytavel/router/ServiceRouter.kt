package com.cytavel.router

import android.content.Context
import com.cytavel.router.config.RouterManager
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.service.ServiceLoader

object ServiceRouter {
    /** The first registered implementation of [clazz], or null. */
    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? = ServiceLoader.load(clazz).getAll().firstOrNull()

    /** A request for [path] (it may carry a query) under the app's scheme and host. */
    @JvmStatic
    fun buildByPath(context: Context, path: String): UriRequest {
        val provider = RouterManager.config.schemeProvider!!
        return UriRequest(context, "${provider.getScheme()}://${provider.getHost()}$path")
    }

    @JvmStatic
    fun navigate(context: Context?, url: String) {
        UriRequest(context ?: RouterManager.context, url).start()
    }
}
