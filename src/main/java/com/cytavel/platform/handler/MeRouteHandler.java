/*
 * Builds a request for the home path with tab=user under the configured scheme and host, using the
 * incoming request's context. It reports that navigation's result code to the original callback.
 */
package com.cytavel.platform.handler;

import com.cytavel.router.ServiceRouter;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * Opens the home on its "我的" (me) tab.
 */
public class MeRouteHandler extends UriHandler {
    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        ServiceRouter.buildByPath(request.getContext(), "/app/home?tab=user")
                .onComplete((home, resultCode) -> callback.onComplete(resultCode))
                .start();
    }
}
