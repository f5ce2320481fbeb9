/*
 * Checks that a mini program result JSON becomes a local broadcast whose action depends on the
 * payload's shape, with the code and message carried as extras.
 */
package com.cytavel.allpay.init

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MiniProgramResultBroadcasterTest {
    @Test
    fun sendsTheBroadcastTheResultNames() {
        val app = RuntimeEnvironment.getApplication()
        val got = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Records the last dot-separated part of the action together with the code and msg
                // extras; a code of 9 would mean the extra was missing.
                got.add("${intent.action!!.substringAfterLast('.')} ${intent.getIntExtra("code", 9)} ${intent.getStringExtra("msg")}")
            }
        }, IntentFilter().apply {
            addAction(MiniProgramResultBroadcaster.ACTION_MINI_PROGRAM)
            addAction(MiniProgramResultBroadcaster.ACTION_PAY_SCORE_CONFIRM)
            addAction(MiniProgramResultBroadcaster.ACTION_THIRD_PARTY_MINI_PROGRAM)
        })
        MiniProgramResultBroadcaster.send(app, """{"type":"pay","data":{"code":0,"msg":"ok"}}""")
        MiniProgramResultBroadcaster.send(app, """{"type":"wxPayScoreConfirmJL","data":{"code":1,"msg":"no"}}""")
        // A payload with lklOrderNo and a result object, rather than type and data, goes to the
        // third-party action, and its message comes from message.
        MiniProgramResultBroadcaster.send(app, """{"lklOrderNo":"L1","result":{"code":2,"message":"paid"}}""")
        // Text that is not JSON produces none of the three broadcasts, so four sends leave three
        // records.
        MiniProgramResultBroadcaster.send(app, "not json")
        shadowOf(Looper.getMainLooper()).idle()
        // Type pay maps to the mini program action and wxPayScoreConfirmJL to the pay-score one,
        // with each action name lower-cased.
        assertEquals(listOf("miniprogram 0 ok", "payscoreconfirmjl 1 no", "thirdpartyminiprogram 2 paid"), got)
    }
}
