package com.cytavel.allpay.result

import android.app.Activity
import com.cytavel.allpay.paycomponent.listener.PayResultCallback
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import retrofit2.Retrofit

/**
 * 支付成功结果：把结果明细交给调用方
 */
class PayRecorder(private val activity: Activity, private val retrofit: Retrofit?) {
    fun record(callback: PayResultCallback?, result: HashMap<String, Any?>, onDone: () -> Unit) {
        if (activity.isDestroyed) return
        callback?.onSuccess()
        (callback as? PayResultDetailCallback)?.onDetail(result)
        onDone()
    }
}
