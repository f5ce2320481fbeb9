/*
 * Adds one path mapped to an activity class name; like one user entry and unlike every other path
 * in these classes, it has no leading slash.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class LegoRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "legoPage", "com.cytavel.library.lego.service.page.LegoActivity", false);
    }
}
