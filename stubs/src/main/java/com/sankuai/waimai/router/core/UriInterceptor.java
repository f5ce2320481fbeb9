// Stand-in for WMRouter's UriInterceptor: lets a request go on (onNext) or ends it (onComplete).
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
