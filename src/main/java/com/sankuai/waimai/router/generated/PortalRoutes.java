/*
 * Registers one activity path and passes a new PortalRouteHandler in the trailing position where
 * other route classes pass a RouteInterceptor, so that object is created for this entry only.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.atlas.business.portal.interceptor.PortalRouteHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class PortalRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/app/home", "com.cytavel.atlas.business.portal.PortalActivity", false, new PortalRouteHandler());
    }
}
