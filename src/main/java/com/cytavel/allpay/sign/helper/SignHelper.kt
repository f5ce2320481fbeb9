package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.query.OrderQueryPoller
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.SignAction
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.sign.utils.SignChannelUtils
import java.lang.ref.WeakReference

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
            if (data?.signed == true) {
                listener.onSuccess()
                queryWithhold(activity, bean, listener)
            } else {
                listener.onFail(data?.code ?: SignCommonError.UNSUPPORTED_ERROR.code, data?.msg ?: "")
            }
        }, { code, msg -> listener.onTimeout(code, msg ?: SignCommonError.TIMEOUT.msg) })
    }

    /** 签约成功后轮询订单：已扣款回调 onNoSign，重试用尽仍未扣款回调 onTimeout */
    private fun queryWithhold(activity: Activity, bean: SignAndWithholdBean, listener: SignListener) {
        val config = AllPayHolder.get()?.dialogProvider?.experimentConfig
        val retryCount = if (bean.signModel.signChannel == SignChannelUtils.WX_PAY_SCORE)
            config?.getWxScoreStatusRetryCount() ?: 3 else config?.getOrderVoucherRetryCount() ?: 5
        OrderQueryPoller(WeakReference(activity)).startDelayedQuery(
            bean.channelCode, bean.guid, 1000, retryCount, 2000, QueryOrderRequest().apply { guid = bean.guid },
            { listener.onNoSign() }, { _, _ -> listener.onTimeout(SignCommonError.TIMEOUT.code, SignCommonError.TIMEOUT.msg) })
    }
}
