/*
 * Retrofit interface that posts a QueryOrderRequest to the gateway path and returns the order
 * status as an RxJava Observable.
 */
package com.cytavel.allpay.base.network

import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface QueryOrderApi {
    @POST("gateway")
    fun queryOrder(@Body request: QueryOrderRequest): Observable<HiResponse<QueryOrderData>>
}
