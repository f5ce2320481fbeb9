package com.cytavel.networking.http.core.callback

import com.cytavel.networking.http.core.CallAwaiter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.RetrofitFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observes a gateway call: a successful reply goes to [onApiSuccess], code 103 (not signed in or
 * token invalid) to [notLoginOrTokenInvalid], any other reply or a failed call to [onApiFailed].
 */
open class ApiObserver<T> : Observer<HiResponse<T>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: HiResponse<T>) {
        when {
            response.isSuccess -> onApiSuccess(response.data)
            response.code == RetrofitFactory.NOT_LOGIN -> notLoginOrTokenInvalid()
            else -> onApiFailed(response.code, response.msg)
        }
    }

    override fun onError(e: Throwable) = onApiFailed(CallAwaiter.NET_ERROR, e.message)

    override fun onComplete() {}

    open fun onApiSuccess(response: T?) {}

    open fun onApiFailed(errorCode: Int, errorMsg: String?) {}

    open fun notLoginOrTokenInvalid() {}
}
