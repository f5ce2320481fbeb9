/*
 * Registers UserRoutes as an IUriAnnotationInit implementation under its own generated key, with
 * false so that it is not kept as a singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UserRoutes;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UserRouteRegistry {
    public static void register() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_053700f26485b2785acac97ba0942133", UserRoutes.class, false);
    }
}
