/*
 * Builds a request for /wallet_balance/v2 under the configured scheme and host, using the incoming
 * request's context. It passes that navigation's result code to the original callback.
 */
package com.cytavel.platform.handler;

import com.cytavel.router.ServiceRouter;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * Opens the wallet's balance page.
 */
public class WalletRouteHandler extends UriHandler {
    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        ServiceRouter.buildByPath(request.getContext(), "/wallet_balance/v2")
                .onComplete((wallet, resultCode) -> callback.onComplete(resultCode))
                .start();
    }
}
