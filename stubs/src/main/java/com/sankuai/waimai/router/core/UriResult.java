// Stand-in for WMRouter's result codes.
package com.sankuai.waimai.router.core;

public interface UriResult {
    int CODE_SUCCESS = 200;
    int CODE_FORBIDDEN = 403;
    int CODE_NOT_FOUND = 404;
}
