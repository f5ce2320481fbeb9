/*
 * Puts the HotfixRoutes class, not an instance, into the ServiceLoader under IUriAnnotationInit
 * with a fixed key. It can only be found after register() runs.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.HotfixRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class HotfixRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56", HotfixRoutes.class, false);
    }
}
