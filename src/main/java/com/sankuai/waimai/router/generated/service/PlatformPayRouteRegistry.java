/*
 * Registers PlatformPayRoutes as an IUriAnnotationInit implementation under its own generated key,
 * with false so that it is not kept as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.PlatformPayRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PlatformPayRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_0de96dbe3b073d3d7a9eee914469bdc8", PlatformPayRoutes.class, false);
    }
}
