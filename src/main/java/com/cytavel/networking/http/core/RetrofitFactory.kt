/*
 * Builds every Retrofit on one OkHttpClient whose only interceptor redirects requests and adds
 * gateway headers. GatewayConverterFactory wraps each request body in an ActionBody that carries
 * the action name and the method's MustLogin flag, and the interceptor reads these back when the
 * call runs. Replies declared as HiResponse are parsed by fastjson, and other reply types are left
 * to later converters.
 */
package com.cytavel.networking.http.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.dbbundle.account.AccountDbManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.BufferedSink
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.support.MustLogin
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Builds the Retrofits of the app on one shared OkHttpClient. Request bodies are gateway actions
 * written as JSON, sent with the header X-Action (the body class's [ActionValue], else its "action"
 * field); replies are {code, msg, data} read into [HiResponse].
 *
 * When the system property [BACKEND_URL] is set, every request's scheme, host and port are
 * rewritten to it.
 */
object RetrofitFactory {
    const val BACKEND_URL = "rover.backend.url"
    const val NOT_LOGIN = 103

    /**
     * Also used by MagicBoxLayout and OkHttpGlideLoader, so their downloads pass through intercept
     * too.
     */
    @JvmStatic
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(::intercept).build()

    @JvmStatic
    fun create(config: HttpConfig): Retrofit = create(config.url())

    /**
     * Retrofit rejects a base URL without a trailing slash, so one is added: a base ending in /api
     * becomes /api/.
     */
    @JvmStatic
    fun create(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(client)
        .addConverterFactory(GatewayConverterFactory)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Read per request, so the property can change at run time; a value that is not an http or
        // https URL is ignored.
        val backend = System.getProperty(BACKEND_URL)?.toHttpUrlOrNull()
        if (backend != null) {
            // Path and query are kept, and a property that names no port gets its scheme's
            // default, 80 or 443.
            request = request.newBuilder().url(
                request.url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
            ).build()
        }
        // Requests without a gateway body, such as GETs and the template and image downloads, go
        // on with only the redirect applied.
        val body = request.body as? ActionBody ?: return chain.proceed(request)
        val builder = request.newBuilder().header("X-Action", body.action)
        if (body.mustLogin) {
            // With no stored token the network is never reached: a locally built 200 reply with
            // code NOT_LOGIN comes back and is read as an ordinary failed HiResponse.
            val token = AccountDbManager.getInstance().userInfo.token
                ?: return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{\"code\":$NOT_LOGIN,\"msg\":\"用户未登录\"}".toResponseBody(JSON_TYPE)).build()
            builder.header("X-Token", token)
        }
        return chain.proceed(builder.build())
    }

    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()

    private class ActionBody(val action: String, val mustLogin: Boolean, val json: ByteArray) : RequestBody() {
        override fun contentType() = JSON_TYPE
        override fun contentLength() = json.size.toLong()
        override fun writeTo(sink: BufferedSink) {
            sink.write(json)
        }
    }

    private object GatewayConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
        ): Converter<*, RequestBody> {
            val mustLogin = methodAnnotations.any { it is MustLogin }
            return Converter<Any, RequestBody> { value ->
                val json = JSON.toJSONString(value)
                // The ActionValue annotation wins, then a top-level action field in the JSON, then
                // an empty string.
                val action = value.javaClass.getAnnotation(ActionValue::class.java)?.value
                    ?: (JSON.parse(json) as? JSONObject)?.getString("action") ?: ""
                ActionBody(action, mustLogin, json.toByteArray())
            }
        }

        override fun responseBodyConverter(
            type: Type, annotations: Array<Annotation>, retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            // Types such as HiResponse<String> arrive parameterised, so the raw class is compared,
            // and the full type is given to fastjson so that data gets its real class.
            val raw = if (type is ParameterizedType) type.rawType else type
            if (raw != HiResponse::class.java) return null
            return Converter<ResponseBody, Any> { body -> body.use { JSON.parseObject<Any>(it.string(), type) } }
        }
    }
}
