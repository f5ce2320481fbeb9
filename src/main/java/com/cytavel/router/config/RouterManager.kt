package com.cytavel.router.config

import android.content.Context
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.UriAnnotationHandler

/**
 * Sets up the router: the root handler takes routes of the configured scheme and host (the
 * route tables register theirs with an empty scheme and host, which stand for these).
 */
class RouterManager {
    companion object {
        lateinit var context: Context
        lateinit var config: RouterConfig

        fun init(context: Context, config: RouterConfig) {
            this.context = context.applicationContext
            this.config = config
            val provider = config.schemeProvider!!
            Router.init(UriAnnotationHandler(provider.getScheme(), provider.getHost()))
        }
    }
}
