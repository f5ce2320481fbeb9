/*
 * Adds one path-to-activity mapping to the given UriAnnotationHandler, naming the activity by a
 * fully qualified string the compiler never checks.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class SecurityRecordAuthRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/security/record/auth", "com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity", false);
    }
}
