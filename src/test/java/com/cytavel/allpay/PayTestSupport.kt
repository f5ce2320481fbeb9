package com.cytavel.allpay

import android.app.Activity
import android.os.Looper
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.platform.service.account.LocalAccountService
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Signed in, pay set up by its start task, nothing paid or signed; gives a host activity. */
object PayTestSupport {
    fun start(): Activity {
        BackendServer.state().getJSONObject("pay").run {
            getJSONArray("paidOrders").clear()
            getJSONObject("signed").clear()
        }
        HelloThirdPartyPay.setPaid(false)
        val app = RuntimeEnvironment.getApplication()
        LocalAccountService().startLogin(app)
        object : HelloAllPayTask() {
            init { mContext = app }
        }.run()
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
