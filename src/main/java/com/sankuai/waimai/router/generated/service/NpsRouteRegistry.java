/*
 * Puts the NpsRoutes class, not an instance, into the ServiceLoader under IUriAnnotationInit with
 * a fixed key, available once register() runs.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.NpsRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class NpsRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9", NpsRoutes.class, false);
    }
}
