/*
 * Runs a callback on the main thread: directly when already on it, otherwise by posting it.
 */
package com.cytavel.allpay.utils

import android.os.Handler
import android.os.Looper

internal object MainThreadUtils {

    fun runOnMainThread(run: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run()
        } else {
            Handler(Looper.getMainLooper()).post(run)
        }
    }
}
