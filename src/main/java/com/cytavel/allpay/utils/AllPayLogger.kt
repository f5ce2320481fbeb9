package com.cytavel.allpay.utils

import android.util.Log

object AllPayLogger {
    fun log(msg: String) {
        Log.d("AllPay", msg)
    }
}
