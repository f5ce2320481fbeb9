/*
 * Puts the AbTestRoutes class, not an instance, into the ServiceLoader under IUriAnnotationInit
 * with a fixed key. It can only be found after register() runs.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.AbTestRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class AbTestRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_37607406993d92b58fd480d2da39919b", AbTestRoutes.class, false);
    }
}
