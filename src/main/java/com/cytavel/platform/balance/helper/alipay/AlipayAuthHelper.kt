/*
 * Runs Alipay authorization on a worker thread and delivers the outcome through a Handler to the
 * thread that built the helper. startAuth starts a thread that calls the SDK's authV2 and posts
 * the result map to AuthHandler. AuthHandler turns the map into an AuthResult and calls exactly
 * one AuthCallback method: onAuthCode when the grant has a code, otherwise onAuthResult with a
 * status and message. The companion auth function wraps two lambdas into an AuthCallback, so
 * callers don't have to implement the interface.
 */
package com.cytavel.platform.balance.helper.alipay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.AuthTask
import com.cytavel.platform.balance.util.MapUtils
import java.lang.ref.WeakReference

/**
 * 支付宝授权Helper
 */
internal class AlipayAuthHelper(private val activity: Activity,
                                 callback: AuthCallback) {

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so
     * callbacks run on that thread and construction there must have a Looper.
     */
    private var authHandler: AuthHandler? = AuthHandler(activity, callback)

    /**
     * Each call starts its own thread and produces its own message, so two calls give two
     * callbacks.
     */
    fun startAuth(authStr: String) {
        Thread { runAuth(authStr) }.start()
    }

    private fun runAuth(authStr: String) {
        val authTask = AuthTask(activity)
        val authResult = authTask.authV2(authStr, true)

        // The SDK_AUTH_FLAG tag lets handleMessage tell this result apart from other messages; it
        // ignores any other what value.
        val msg = Message()
        msg.what = SDK_AUTH_FLAG
        msg.obj = authResult
        authHandler?.sendMessage(msg)
    }

    interface AuthCallback {
        fun onAuthCode(authCode: String)
        fun onAuthResult(resultStatus: String, memo: String)
    }

    private class AuthHandler(
        activity: Activity,
        private val callback: AuthCallback
    ) : Handler() {
        private val activityRef: WeakReference<Context> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_AUTH_FLAG) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val resultObj = msg.obj as? Map<String, String>
                    val aliAuthentResult = AuthResult(MapUtils.toStringMap(resultObj), true)
                    val resultStatus = aliAuthentResult.resultStatus
                    
                    // Example: a status of "9000" with a resultCode of "200" and a code of "abc"
                    // calls onAuthCode("abc"). A status of "9000" with resultCode "500" reports
                    // ("-1", "授权失败"). "6001" reports a cancel. A status such as "4000" is passed
                    // on with its memo, and a null or empty status becomes "-1".
                    when {
                        RESULT_SUCCESS == resultStatus -> {
                            val authCode = aliAuthentResult.authCode
                            val resultCode = aliAuthentResult.resultCode
                            if (STATUS_OK != resultCode || authCode == null || authCode.isEmpty()) {
                                callback.onAuthResult("-1", "授权失败")
                            } else {
                                callback.onAuthCode(authCode)
                            }
                        }
                        RESULT_CANCEL == resultStatus -> {
                            callback.onAuthResult(RESULT_CANCEL, "用户取消")
                        }
                        else -> {
                            callback.onAuthResult(
                                if (resultStatus.isNullOrEmpty()) "-1" else resultStatus,
                                aliAuthentResult.memo ?: ""
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any exception during parsing still ends in a failure callback, so the caller
                    // is not left waiting.
                    e.printStackTrace()
                    callback.onAuthResult("-1", "授权失败")
                }
            }
        }
    }

    companion object {
        /** Auth with a callback per outcome; build it on the main thread, the results arrive there. */
        fun auth(activity: Activity, authParams: String?, onSuccess: (String?) -> Unit, onFail: (String?, String?) -> Unit) {
            AlipayAuthHelper(activity, object : AuthCallback {
                override fun onAuthCode(authCode: String) = onSuccess(authCode)
                override fun onAuthResult(resultStatus: String, memo: String) = onFail(resultStatus, memo)
            }).startAuth(authParams.orEmpty())
        }

        /**
         * 1002 is only a message tag. The three strings are compared against the fields of
         * AuthResult.
         */
        private const val SDK_AUTH_FLAG = 1002
        private const val RESULT_SUCCESS = "9000"
        private const val RESULT_CANCEL = "6001"
        private const val STATUS_OK = "200"
    }
}
