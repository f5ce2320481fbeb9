/*
 * Times the order query poller against BackendServer using only the main looper's virtual clock,
 * with the IO scheduler made synchronous. An order counts as paid once its guid is in the
 * backend's paidOrders list. The callbacks record milliseconds since set-up, so delays, intervals
 * and retry counts show up as exact numbers.
 */
package com.cytavel.allpay.base.query

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import com.cytavel.allpay.PayTestSupport
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderQueryPollerTest {
    private lateinit var activity: Activity
    private val events = mutableListOf<String>()
    private var start = 0L

    @Before
    fun setUp() {
        activity = PayTestSupport.start()
        // the query runs at once on the main thread, so the looper clock alone times the polling
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Read after the scheduler is swapped, so every recorded time is relative to this looper
        // clock reading.
        start = SystemClock.uptimeMillis()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun request(guid: String) = QueryOrderRequest().apply { setGuid(guid) }
    /**
     * Marks an order paid on the backend, so later queries for that guid succeed.
     */
    private fun paid(guid: String) = BackendServer.state().getJSONObject("pay").getJSONArray("paidOrders").add(guid)
    /**
     * Each event carries its elapsed virtual time, such as "success at 5000".
     */
    private val onSuccess = { events.add("success at ${SystemClock.uptimeMillis() - start}"); Unit }
    private val onFailed = { code: Int, _: String -> events.add("$code at ${SystemClock.uptimeMillis() - start}"); Unit }
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun oneQueryTellsPaidFromUnpaid() {
        paid("P1")
        val first = request("P1")
        OrderQueryPoller(WeakReference(activity)).startQuery("ALI_PAY", first, onSuccess, onFailed)
        OrderQueryPoller(WeakReference(activity)).startQuery("ALI_PAY", request("P2"), onSuccess, onFailed)
        // Advancing by zero still runs the tasks due now, so both single queries answer at time 0.
        advance(0)
        // P2 was never paid, so its query fails with the query error code rather than a timeout.
        assertEquals(listOf("success at 0", "${QueryOrderErrorTypes.ORDER_QUERY_ERROR.getErrorCode()} at 0"), events)
        // the pay start task turns the experiment switch on, so a guid not starting with "O" takes the new path
        assertEquals("com.alphapay.paymentOrder.singleQuery", first.action)
    }

    @Test
    fun delayedQueryRetriesTheGivenTimesAtTheInterval() {
        OrderQueryPoller(WeakReference(activity)).startDelayedQuery("ALI_PAY", "P3", 1000, 2, 2000, request("P3"), onSuccess, onFailed)
        // The timeout lands at 5000, which is the 1000 delay plus two 2000 intervals. At 4999
        // nothing has been reported yet, and the extra 20000 shows that no further attempt or
        // report follows the timeout.
        advance(4999)
        assertEquals(emptyList<String>(), events)
        advance(20000)
        assertEquals(listOf("${QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.getErrorCode()} at 5000"), events)
    }

    @Test
    fun delayedQueryStopsOnSuccess() {
        OrderQueryPoller(WeakReference(activity)).startDelayedQuery("ALI_PAY", "P4", 1000, 5, 2000, request("P4"), onSuccess, onFailed)
        // The attempt due at 3000 runs before the payment is recorded, so the next attempt, at
        // 5000, is the one that succeeds. Nothing follows it within the extra 30000.
        advance(3000)
        paid("P4")
        advance(30000)
        assertEquals(listOf("success at 5000"), events)
    }
}
