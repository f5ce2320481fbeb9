/*
 * Puts the PortalRoutes class, not an instance, into the ServiceLoader under IUriAnnotationInit
 * with a fixed key. It can only be found after register() runs.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.PortalRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PortalRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0", PortalRoutes.class, false);
    }
}
