package com.cytavel.allpay.sign.handler

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult

/** 免密支付管理：its page is not part of this program, so the link completes as not found. */
class PfpManageRouteHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        callback.onComplete(UriResult.CODE_NOT_FOUND)
    }
}
