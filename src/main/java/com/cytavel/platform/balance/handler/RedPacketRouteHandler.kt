package com.cytavel.platform.balance.handler

import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult

/** 红包明细：the red-packet page is not part of this program, so the link completes as not found. */
class RedPacketRouteHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        callback.onComplete(UriResult.CODE_NOT_FOUND)
    }
}
