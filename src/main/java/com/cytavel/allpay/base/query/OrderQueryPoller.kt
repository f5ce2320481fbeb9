/*
 * Queries an order's payment status over the network, either once or as a delayed poll that
 * retries until payment is confirmed or a retry limit is reached. Each outcome is reported to
 * PayBaseUbt with its elapsed time. startDelayedQuery schedules doQuery on a main-looper Handler,
 * and doQuery's callbacks call startDelayedQuery again on failure. That cycle shares retryCount,
 * startTime and the resolved action path across the whole poll. Every callback first checks the
 * weakly held Activity and stays silent once it has been destroyed, is finishing or has been
 * collected.
 */
package com.cytavel.allpay.base.query

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.network.QueryOrderApi
import com.cytavel.allpay.base.net.ServiceLocator
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 订单查询轮询组件
 * 封装订单查询请求和重试逻辑
 */
class OrderQueryPoller(
    var activityReference: WeakReference<Activity>,
) {

    /**
     * Counts the retries already made in the current poll and decides whether the next wait is the
     * initial delay or the retry interval. It is set back to 0 on success, on the final failure
     * and on a not-logged-in result.
     */
    private var retryCount = 0
    /**
     * Created on first use with the main looper, so scheduled queries run on the main thread.
     */
    private var handler: Handler? = null
    /**
     * Set by startQuery, and by startDelayedQuery when a poll begins (retryCount 0), so each poll
     * reports its own elapsed time.
     */
    private var startTime: Long = 0
    // 接口请求路径
    private val singleQueryPath =
        "com.alphapay.paymentOrder.singleQuery"
    private val legacyQueryPath = "com.alphapay.facade.orderSingleQuery"
    /**
     * Holds the resolved query path; an empty value means it has not been resolved yet. Once set,
     * resolveQueryPath returns it unchanged, so one poller keeps the same path for all later
     * queries.
     */
    private var action: String = ""

    /**
     * 直接查询一次，不重试
     */
    fun startQuery(
        orderType: String?,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        action = resolveQueryPath(request.guid)
        startTime = System.currentTimeMillis()
        val api = ServiceLocator.create(QueryOrderApi::class.java)
        request.setAction(action)
        api.queryOrder(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<QueryOrderData>() {
                override fun onApiSuccess(response: QueryOrderData?) {
                    super.onApiSuccess(response)
                    if (isActivityGone(activityReference)) return
                    // Only payStatus 1 counts as paid. A null response or any other status goes to
                    // onFailed with the query-error code, and this one-shot query never retries.
                    if (response != null && response.payStatus == 1) {
                        // 支付成功，停止轮询
                        onSuccess()
                        reportQueryTime(true, orderType, null)

                    } else {
                        // 支付失败
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.getErrorCode(),
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.getErrorMsg()
                        )
                        reportQueryTime(false, orderType, null)
                    }
                }

                override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                    super.onApiFailed(errorCode, errorMsg)
                    // If the Activity is gone, neither callback fires and nothing is reported.
                    if (isActivityGone(activityReference)) return
                    onFailed(
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.getErrorCode(),
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.getErrorMsg()
                    )
                    reportQueryTime(false, orderType, null)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) return
                    onFailed(
                        QueryOrderErrorTypes.NOT_LOGIN.getErrorCode(),
                        QueryOrderErrorTypes.NOT_LOGIN.getErrorMsg()
                    )
                    reportQueryTime(false, orderType, null)
                }
            })
    }

    /**
     * Schedules one query after a wait and keeps retrying through doQuery. For example, delay
     * 1000, retryInterval 2000 and maxRetryCount 3 first wait 1000 ms. Each retry then waits 2000
     * ms after the previous response, so up to four queries run (retryCount 0 to 3) before the
     * timeout error is sent.
     */
    fun startDelayedQuery(
        orderType: String?,
        orderNo: String?,
        delay: Long,
        maxRetryCount: Int,
        retryInterval: Long,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        action = resolveQueryPath(request.guid)
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        if (retryCount == 0) {
            startTime = System.currentTimeMillis()
        }
        val currentDelay = if (retryCount == 0) delay else retryInterval
        // When the Activity is already gone, nothing is scheduled and no callback fires.
        if (isActivityGone(activityReference)) {
            return
        }
        handler?.postDelayed({
            doQuery(
                request,
                onSuccess,
                orderType,
                orderNo,
                maxRetryCount,
                delay,
                retryInterval,
                onFailed
            )
        }, currentDelay)
    }

    /**
     * Sends one query with the cached action and decides the next step. Success ends the poll. An
     * unpaid result or an API failure retries while retryCount is below maxRetryCount. A
     * not-logged-in result ends the poll at once with the NOT_LOGIN error.
     */
    private fun doQuery(
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        orderType: String?,
        orderNo: String?,
        maxRetryCount: Int,
        delay: Long,
        retryInterval: Long,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        val api = ServiceLocator.create(QueryOrderApi::class.java)
        request.setAction(action)
        api.queryOrder(request).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<QueryOrderData>() {
                override fun onApiSuccess(response: QueryOrderData?) {
                    super.onApiSuccess(response)
                    if (isActivityGone(activityReference)) return
                    if (response != null && response.payStatus == 1) {
                        // 支付成功，停止轮询
                        onSuccess()
                        reportQueryTime(true, orderType, orderNo)
                        // The reset happens after reporting, so the report carries the number of
                        // retries made and a later poll on this instance starts again from the
                        // initial delay.
                        retryCount = 0
                    } else {
                        // 支付失败，继续重试
                        if (retryCount < maxRetryCount) {
                            retryCount++
                            // 使用 postDelayed 控制重试间隔
                            startDelayedQuery(
                                orderType,
                                orderNo,
                                delay,
                                maxRetryCount,
                                retryInterval,
                                request,
                                onSuccess,
                                onFailed
                            )
                        } else {
                            // 达到最大重试次数，停止轮询
                            reportQueryTime(false, orderType, orderNo)
                            retryCount = 0
                            // onFailed runs after the reset, so a caller that starts a new poll
                            // from inside it begins at retryCount 0.
                            onFailed(
                                QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.getErrorCode(),
                                QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.getErrorMsg()
                            )
                        }
                    }
                }

                override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                    super.onApiFailed(errorCode, errorMsg)
                    if (isActivityGone(activityReference)) return
                    if (retryCount < maxRetryCount) {
                        retryCount++
                        // 使用 postDelayed 控制重试间隔
                        startDelayedQuery(
                            orderType,
                            orderNo,
                            delay,
                            maxRetryCount,
                            retryInterval,
                            request,
                            onSuccess,
                            onFailed
                        )
                    } else {
                        // 达到最大重试次数，停止轮询
                        reportQueryTime(false, orderType, orderNo)
                        retryCount = 0
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.getErrorCode(),
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.getErrorMsg()
                        )
                    }
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) return
                    // A not-logged-in result is not retried, however many retries remain.
                    reportQueryTime(false, orderType, orderNo)
                    retryCount = 0
                    onFailed(
                        QueryOrderErrorTypes.NOT_LOGIN.getErrorCode(),
                        QueryOrderErrorTypes.NOT_LOGIN.getErrorMsg()
                    )
                }
            })
    }

    /**
     * 解析查询路径：
     * 1. 已解析过action则直接使用
     * 2. O开头走旧链路
     * 3. 结合ABTest判断
     */
    private fun resolveQueryPath(guid: String?): String =
        if (action.isNotEmpty()) {
            action
        } else if (guid != null && guid.startsWith("O")) {
            legacyQueryPath
        } else {
            // With a live Activity, the legacy path is chosen only when isNewPathEnabled returns
            // false; a collected Activity or an enabled switch leads to singleQueryPath. For
            // example, a guid starting with "P" and a config that reports the switch off resolve
            // to legacyQueryPath.
            activityReference.get()?.let(::isNewPathEnabled)?.takeIf { !it }?.let {
                legacyQueryPath
            } ?: singleQueryPath
        }

    /**
     * ABTest小流量判断，打开开关返回true，链路默认使用singleQuery
     */
    private fun isNewPathEnabled(activity: Activity): Boolean {
        // Without an experiment config this returns false, which sends a guid that does not start
        // with "O" to the legacy path whenever the Activity is live.
        val experimentConfig =
            AllPayHolder.get()?.dialogProvider?.experimentConfig ?: return false
        return experimentConfig.isAgreementEnabled(activity)
    }

    private fun isActivityGone(reference: WeakReference<Activity>): Boolean {
        // A collected Activity counts as gone, and so does one that is finishing or destroyed.
        val activity = reference.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }
    /**
     * 上报查询结果与查询总耗时
     * @param isSuccess 查询请求结果
     * @param orderType 支付类型
     * @param orderNo 订单编号
     */
    private fun reportQueryTime(isSuccess: Boolean, orderType: String?, orderNo: String?) {
        // Elapsed time runs from startTime to now in milliseconds and is sent as a string. A null
        // orderType is sent as an empty string. Every caller reports before resetting retryCount,
        // so the value sent is the number of retries made.
        PayBaseUbt.trackResultInquireTime(
            action,
            orderType ?: "",
            orderNo,
            retryCount,
            if (isSuccess) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

}
