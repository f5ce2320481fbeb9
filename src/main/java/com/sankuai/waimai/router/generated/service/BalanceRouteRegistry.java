/*
 * Puts the BalanceRoutes class, not an instance, into the ServiceLoader under IUriAnnotationInit
 * with a fixed key. It can only be found after register() runs.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.BalanceRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class BalanceRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_7f89f9824aa2545610b08f2b497db12c", BalanceRoutes.class, false);
    }
}
