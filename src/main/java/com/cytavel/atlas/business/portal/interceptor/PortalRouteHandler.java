package com.cytavel.atlas.business.portal.interceptor;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * There is one home: a route to it brings the running one back (it gets the route as a new
 * intent) instead of stacking another.
 */
public class PortalRouteHandler implements UriInterceptor {
    @Override
    public void intercept(UriRequest request, UriCallback callback) {
        request.addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callback.onNext();
    }
}
