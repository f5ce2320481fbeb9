/*
 * Calls the gateway through the Retrofit Api declared here and awaits each HiResponse. A known app
 * returns data; an unknown app and an unknown action return a code and message; a MustLogin call
 * returns code 103. Last, the base URL property points at a closed port and the call must fail
 * with code -1.
 */
package com.cytavel.gateway

import com.cytavel.configcenterclient.ConfigCenterManager.ConfigQueryAction
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin
import stub.backend.BackendServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class GatewayManagerTest {
    @ActionValue("no.such.action")
    class UnknownAction

    interface Api {
        @POST("gateway")
        fun query(@Body action: ConfigQueryAction): Call<HiResponse<Map<String, Map<String, String>>>>

        @POST("gateway")
        fun unknown(@Body action: UnknownAction): Call<HiResponse<Any>>

        @MustLogin
        @POST("gateway")
        fun guarded(@Body action: ConfigQueryAction): Call<HiResponse<Any>>
    }

    private fun query(app: String) = ConfigQueryAction(app, "Android", null, null, arrayOf(app))

    @Test
    fun actionsAnswerWithDataOrCodeAndMessage() = runBlocking {
        val api = GatewayManager.getInstance().getRetrofit("platform").create(Api::class.java)
        assertEquals("alipay", api.query(query("popin")).await().data!!["pay"]!!["RefreshChannel"])
        api.query(query("nope")).await().let { assertEquals(1001 to "unknown app: nope", it.code to it.msg) }
        api.unknown(UnknownAction()).await().let { assertEquals(404 to "unknown action: no.such.action", it.code to it.msg) }
        api.guarded(query("popin")).await().let { assertEquals(103 to false, it.code to it.isSuccess) }
        val url = System.getProperty(BackendServer.URL_PROPERTY)
        // ServerSocket(0) takes a free port and use closes it at once, so nothing listens there.
        // The api was created earlier, so the assertion relies on the URL being read for each
        // request.
        System.setProperty(BackendServer.URL_PROPERTY, "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            api.query(query("popin")).await().let { assertEquals(-1 to false, it.code to it.isSuccess) }
        } finally {
            // Restored in finally so later tests reach BackendServer again even if the assertion
            // fails.
            System.setProperty(BackendServer.URL_PROPERTY, url)
        }
    }
}
