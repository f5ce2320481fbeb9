package com.cytavel.router.uri.interceptor

import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult

/**
 * The pages behind this interceptor need a signed-in user: a signed-out user is sent to sign in
 * first, and the route goes on once that succeeds (forbidden otherwise).
 */
class RouteInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val account = ServiceRouter.getService(AccountService::class.java)
        if (account == null) {
            callback.onComplete(UriResult.CODE_FORBIDDEN)
            return
        }
        if (account.isLogin) {
            callback.onNext()
            return
        }
        account.registerObserver(object : AccountService.AccountLoginListener {
            override fun onLoginSuccess() {
                account.unregisterObserver(this)
                callback.onNext()
            }

            override fun onLoginCancel() {
                account.unregisterObserver(this)
                callback.onComplete(UriResult.CODE_FORBIDDEN)
            }

            override fun onLoginFailure() {
                onLoginCancel()
            }

            override fun onLogout() {
            }
        })
        account.startLogin(request.context)
    }
}
