/*
 * Adds one path-to-activity mapping to the given UriAnnotationHandler, naming the activity by a
 * string the compiler never checks.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class AbTestRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/abtest", "com.cytavel.abtest.test.AbTestActivity", false);
    }
}
