/*
 * Builds a request for the home path with tab=album under the configured scheme and host, using
 * the incoming request's context. It passes that navigation's result code back to the original
 * callback.
 */
package com.cytavel.platform.handler;

import com.cytavel.router.ServiceRouter;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * Opens the home on its first tab, "首页" (home).
 */
public class TravelHomeRouteHandler extends UriHandler {
    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        ServiceRouter.buildByPath(request.getContext(), "/app/home?tab=album")
                .onComplete((home, resultCode) -> callback.onComplete(resultCode))
                .start();
    }
}
