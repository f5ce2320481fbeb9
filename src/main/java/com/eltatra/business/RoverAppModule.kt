/*
 * Sets up the rover business module when the host framework loads it. initialize hands the
 * application and an optional bundle to initRoverRuntime, which starts the cache manager, tags the
 * user agent, registers a RoverService under a fixed key, and then initialises the tab store and
 * cache store. The home-page hooks do nothing.
 */
package com.eltatra.business

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.actionqueue.api.ActionQueueService
import com.cytavel.bundlelibrary.util.UserAgentUtils
import com.cytavel.routerprotocol.BaseModule
import com.cytavel.routerprotocol.service.homepage.HomePageRoverService
import com.eltatra.business.service.RoverService
import com.eltatra.support.scope.RoverTabStore
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.cache.CacheStore
import com.eltatra.support.scope.cache.CacheManager

/**
 * Module 入口。
 */
class RoverAppModule : BaseModule(),
    ActionQueueService,
    HomePageRoverService {

    /**
     * Left empty, so loading the home page triggers no rover work.
     */
    override fun afterHomePageLoad(context: Context) {
    }

    override fun asyncUpdateConfiguration(context: Context) {
    }

    override fun initialize(application: Application, bundle: Bundle?) {
        initRoverRuntime(application, bundle)
    }

    private fun initRoverRuntime(application: Application, bundle: Bundle?) {
        CacheManager.getInstance().init(application)
        // Adds the app name and the application's version name to the shared user agent string.
        UserAgentUtils.appendUserAgent("; app=rover; version=${UserAgentUtils.getVersionName(application)}")

        // If the bundle is null or has no "envTag" entry, "pro" is used, and this tag is passed to
        // the tab store below.
        val envTag = bundle?.getString("envTag") ?: "pro"

        // Register the service before the environment is initialised
        ServiceLocator.register(
            "USERRELATION_DATESERVICE",
            RoverService()
        )

        RoverTabStore.getInstance().init(application, envTag)
        CacheStore.init(application)
    }

    companion object {
        const val PET_FIRST_RUN_KEY: String = "pet_app_first_run"
    }
}
