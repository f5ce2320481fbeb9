/*
 * Registers BrowserRoutes as an IUriAnnotationInit implementation under its own generated key,
 * with false so that it is not kept as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.BrowserRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BrowserRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_26c5cdc1bf3de839efe043439a7af09f", BrowserRoutes.class, false);
    }
}
