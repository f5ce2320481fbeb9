/*
 * Adds one path whose target activity is named by a fully qualified string, so the compiler does
 * not check that the class exists.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class BrowserRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/bifrost_browser", "com.cytavel.bifrost.webview.BrifrostBrowser", false);
    }
}
