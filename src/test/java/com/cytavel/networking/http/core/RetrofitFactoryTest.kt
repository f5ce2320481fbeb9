package com.cytavel.networking.http.core

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class RetrofitFactoryTest {
    @Test
    fun everyRequestGoesToTheBackendSetting() {
        val backend = BackendServer.start().toHttpUrl()
        RetrofitFactory.client.newCall(Request.Builder().url("https://cdn.example/missing.png").build()).execute().use {
            assertEquals(backend.scheme + backend.host + backend.port, it.request.url.run { scheme + host + port })
            assertEquals(404, it.code)
        }
    }
}
