/*
 * Drives GrowthReporter against the BackendServer test backend and checks both what it refuses
 * locally and what it sends. Activation is accepted once, a second start right after the first is
 * refused as too frequent, and a second jump carries its from and to pages. The call helper turns
 * each callback into a string by pumping the main looper.
 */
package unnamed

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class GrowthReporterTest {
    /** Runs one report and waits for its callback: "ok" or the error. */
    private fun call(report: (GrowthReporter.Callback) -> Unit): String? {
        var result: String? = null
        report(object : GrowthReporter.Callback {
            override fun onSuccess() { result = "ok" }
            override fun onError(error: String) { result = error }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun activationOnceStartThrottledSecondJumpWithPages() {
        // Counts the reports already stored, zero when the array is absent, so that only this
        // test's reports are checked below.
        val before = BackendServer.state().getJSONObject("rover").getJSONArray("reports")?.size ?: 0
        val reporter = GrowthReporter.getOrCreate(RuntimeEnvironment.getApplication(), "", "1.0", "rover", "app")
        val device = GrowthReporter.DeviceInfo(clientId = "c1", oaid = "o1")

        assertEquals("ok", call { reporter.reportActivation(device, it) })
        assertEquals("Activation already reported locally", call { reporter.reportActivation(device, it) })
        assertEquals("ok", call { reporter.reportStart(device, it) })
        assertEquals("Start event reported too frequently", call { reporter.reportStart(device, it) })
        // get() is expected to return the reporter that getOrCreate made above.
        assertEquals("ok", call { GrowthReporter.get().reportSecondJump(device, "home", "map", null, it) })

        val reports = BackendServer.state().getJSONObject("rover").getJSONArray("reports").drop(before).map { it.toString() }
        // Three stored reports mean the two refused calls sent nothing. Their eventType values run
        // 1, 2, 3 in call order, and each report carries the device's ids.
        assertEquals(3, reports.size)
        reports.forEachIndexed { i, report ->
            assertTrue(report, report.contains("\"eventType\":${i + 1}") && report.contains("\"client_id\":\"c1\"") && report.contains("\"oaid\":\"o1\""))
        }
        assertTrue(reports[2], reports[2].contains("\"from_page\":\"home\"") && reports[2].contains("\"to_page\":\"map\""))
    }
}
