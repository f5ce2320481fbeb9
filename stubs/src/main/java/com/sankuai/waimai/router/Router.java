// Stand-in for WMRouter (com.sankuai.waimai.router, not served): holds the root handler that
// every UriRequest starts in.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.UriHandler;

public class Router {
    private static UriHandler rootHandler;

    public static void init(UriHandler root) {
        rootHandler = root;
    }

    public static UriHandler getRootHandler() {
        return rootHandler;
    }
}
