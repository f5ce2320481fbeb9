/*
 * Adds one path-to-activity mapping to the given UriAnnotationHandler, naming the activity by a
 * string the compiler never checks.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class HotfixRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/hotfix", "com.cytavel.hotfix.test.HotfixTestActivity", false);
    }
}
