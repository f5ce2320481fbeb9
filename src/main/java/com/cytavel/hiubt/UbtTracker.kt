package com.cytavel.hiubt

import android.util.Log
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * Stand-in for the behaviour-tracking sink: each event is logged, nothing is sent.
 */
object UbtTracker {
    @JvmStatic
    fun getInstance(): UbtTracker = this

    fun track(event: BaseUbtEvent) {
        Log.i("UbtTracker", event.toString())
    }
}
