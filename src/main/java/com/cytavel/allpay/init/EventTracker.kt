package com.cytavel.allpay.init

import android.content.Context

/**
 * 事件追踪接口
 */
interface EventTracker {
    /**
     * 触发事件
     * @param context 上下文
     * @param event 事件名称
     */
    fun trackEvent(context: Context, event: String?)

    /**
     * 触发带参数的事件
     * @param context 上下文
     * @param event 事件名称
     * @param params 事件参数
     */
    fun trackEventWithExtra(context: Context, event: String?, params: Map<String, Any>?)
}
