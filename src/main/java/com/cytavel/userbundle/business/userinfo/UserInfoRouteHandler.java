package com.cytavel.userbundle.business.userinfo;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * The user bundle's page behind this route is not part of this program: not found.
 */
public class UserInfoRouteHandler extends UriHandler {
    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        callback.onComplete(UriResult.CODE_NOT_FOUND);
    }
}
