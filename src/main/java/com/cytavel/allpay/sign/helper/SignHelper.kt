package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.SignAction
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean

/**
 * 签约（并代扣）
 */
object SignHelper {
    interface SignListener {
        fun onSuccess()

        fun onFail(code: Int, msg: String)

        fun onNoSign()

        fun onTimeout(code: Int, msg: String)
    }

    fun startSign(activity: Activity, bean: SignAndWithholdBean, listener: SignListener) {
        val model = bean.signModel
        CashierApi.request({ it.sign(SignAction(model.actionOrigin, model.signChannel, bean.guid)) }, { data ->
            if (activity.isDestroyed) return@request
            when {
                data?.signed == true -> listener.onSuccess()
                data?.code == SignCommonError.USER_CANCEL.code -> listener.onNoSign()
                else -> listener.onFail(data?.code ?: SignCommonError.UNSUPPORTED_ERROR.code, data?.msg ?: "")
            }
        }, { code, msg -> listener.onTimeout(code, msg ?: SignCommonError.TIMEOUT.msg) })
    }
}
