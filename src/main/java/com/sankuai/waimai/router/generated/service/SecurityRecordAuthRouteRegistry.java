/*
 * Puts the SecurityRecordAuthRoutes class, not an instance, into the ServiceLoader under
 * IUriAnnotationInit with a fixed key. It can only be found after register() runs.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.SecurityRecordAuthRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SecurityRecordAuthRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2", SecurityRecordAuthRoutes.class, false);
    }
}
