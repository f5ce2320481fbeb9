package com.cytavel.networking.http.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Runs a gateway call off the main thread and hands back its [HiResponse]; a failed call
 * (no reply, HTTP error, unreadable body) comes back as a failed HiResponse with code and message.
 */
object CallAwaiter {
    const val NET_ERROR = -1

    @JvmStatic
    suspend fun <T> await(call: Call<HiResponse<T>>): HiResponse<T> = withContext(Dispatchers.IO) {
        try {
            val response = call.execute()
            response.body() ?: HiResponse(response.code(), response.message(), null)
        } catch (e: Exception) {
            HiResponse(NET_ERROR, e.message ?: e.javaClass.simpleName, null)
        }
    }
}

suspend fun <T> Call<HiResponse<T>>.await(): HiResponse<T> = CallAwaiter.await(this)
