/*
 * Reads a stored pay recommendation value, which is used only when the checkout flag is explicitly
 * false.
 */
package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.allpay.init.AllPayHolder

object PayRecommendUtils {
    @JvmStatic
    fun getPayRecommend(context: Context): Int {
        val innerConfig = AllPayHolder.get()
        // A missing config counts as enabled, so null also returns -1.
        if (innerConfig?.isCheckoutEnabled != false) {
            return -1
        }
        val sp = context.getSharedPreferences("HBPayCommonDebug", Context.MODE_PRIVATE)
        val value = sp.getInt("payRecommend", -1)
        return if (value in 0..2) value else -1
    }
}
