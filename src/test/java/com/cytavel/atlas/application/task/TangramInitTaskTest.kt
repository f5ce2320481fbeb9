/*
 * Runs NetTask and then TangramInitTask by hand, each as an anonymous subclass whose init block
 * sets mContext, and then reads values from ConfigCenterManager.
 */
package com.cytavel.atlas.application.task

import com.cytavel.configcenterclient.ConfigCenterManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TangramInitTaskTest {
    @Test
    fun loadsTheSeededNamespacesFromTheConfigGateway() {
        // as the startup runner does: NetTask first (TangramInitTask depends on it)
        object : NetTask() { init { mContext = RuntimeEnvironment.getApplication() } }.run()
        object : TangramInitTask(false, "pro") { init { mContext = RuntimeEnvironment.getApplication() } }.run()
        val center = ConfigCenterManager.getInstance()
        // The expected values differ from the defaults passed in, so they must come from the
        // loaded namespaces; the last read shows that an absent key yields its default.
        assertEquals("4", center.getConfig("pay").getString("checkAPSOOrderVoucherRetryCount", "5"))
        assertEquals("[]", center.getConfig("popin").getString("map_top_filter_config", null))
        assertEquals("def", center.getConfig("pay").getString("missing", "def"))
    }
}
