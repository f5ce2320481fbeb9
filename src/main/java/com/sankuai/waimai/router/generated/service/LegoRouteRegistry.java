/*
 * Registers LegoRoutes as an IUriAnnotationInit implementation under its own generated key, with
 * false so that it is not kept as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.LegoRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class LegoRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_6c8bb92eb6ba3d93ec3483dd5fa9b064", LegoRoutes.class, false);
    }
}
