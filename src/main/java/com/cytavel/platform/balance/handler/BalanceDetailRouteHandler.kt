/*
 * Forwards the link to the account-detail list, keeping the query still encoded and passing the
 * target's result code back.
 */
package com.cytavel.platform.balance.handler

import com.cytavel.router.ServiceRouter
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest

/** 账户明细：opens the account-detail list with the link's query. */
class BalanceDetailRouteHandler : UriHandler() {
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        // A link with query fromPage=home yields ?fromPage=home; no query adds nothing.
        val query = request.uri.encodedQuery?.let { "?$it" } ?: ""
        ServiceRouter.buildByPath(request.context, "/balance_detail_list/v2$query")
            .onComplete { _, resultCode -> callback.onComplete(resultCode) }
            .start()
    }
}
