/*
 * Base for agent and aggregate pay handlers: a subclass reads the pre-order info into
 * componentData in parseArguments and launches the channel in startPay, then reports through the
 * notify and failure methods. Status goes to payStatusCallback as SUCCESS, PENDING or an error
 * code, and raw channel output goes to payResultCallback. Mini-program channels report back
 * through local broadcasts caught by registerChannelListener. Success and failure unregister that
 * receiver, while pending keeps it.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.init.MiniProgramResultBroadcaster
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.utils.AllPayLogger

/**
 * 代付/聚合支付处理器基类：解析预下单信息（parseArguments），发起支付（startPay），
 * 把支付状态报给 payStatusCallback（SUCCESS / PENDING / 错误），把渠道原始结果报给 payResultCallback。
 */
abstract class BaseAgentPayHandler(val context: Activity) {
    interface PayStatusCallback {
        fun onPayStatus(status: String)
        fun onPayError(errorCode: Int, errorMsg: String)
    }

    interface PayResultCallback {
        fun onResult(result: String)
    }

    /**
     * Filled by a subclass in parseArguments; orderId reads through it and stays null until then.
     */
    var componentData: ComponentData? = null
    var payStatusCallback: PayStatusCallback? = null
    var payResultCallback: PayResultCallback? = null
    val orderId: String? get() = componentData?.orderId
    /**
     * Non-null exactly while a receiver is registered, which stops registerChannelListener from
     * adding a second one.
     */
    private var channelReceiver: BroadcastReceiver? = null

    /**
     * Both hooks do nothing by default.
     */
    open fun parseArguments(params: Bundle?) {}

    open fun startPay() {}

    /** 线上收银（isCheckoutEnabled 默认 true）时渠道成功即报成功 */
    fun isCheckoutMode(): Boolean = AllPayHolder.get()?.isCheckoutEnabled != false

    /**
     * Drops the channel listener before reporting, so a later broadcast cannot report a second
     * time; data and the ids are only logged.
     */
    fun notifySuccess(data: Any?, orderId: String?, payOrderId: String?) {
        AllPayLogger.log("agent pay success $orderId $payOrderId $data")
        unregisterChannelListener()
        payStatusCallback?.onPayStatus("SUCCESS")
    }

    /**
     * Leaves the listener registered, so a final mini-program result can still arrive after
     * PENDING.
     */
    fun notifyPending(data: Any?, orderId: String?, payOrderId: String?) {
        AllPayLogger.log("agent pay pending $orderId $payOrderId $data")
        payStatusCallback?.onPayStatus("PENDING")
    }

    /**
     * The raw result goes out before SUCCESS, and orderId is passed as both ids.
     */
    fun finishWithResult(result: String) {
        payResultCallback?.onResult(result)
        notifySuccess(null, orderId, orderId)
    }

    /**
     * The toast shows only when requested and a toastHandler is configured; the error reaches
     * payStatusCallback either way.
     */
    fun onPayFailed(errorCode: Int, errorMsg: String, showToast: Boolean) {
        unregisterChannelListener()
        if (showToast) AllPayHolder.get()?.toastHandler?.showToast(errorMsg)
        payStatusCallback?.onPayError(errorCode, errorMsg)
    }

    /** 小程序渠道的结果经 [MiniProgramResultBroadcaster] 的本地广播回来：code 0 为成功 */
    fun registerChannelListener() {
        if (channelReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // A missing code defaults to -1 and a missing message to empty text, so such
                // broadcasts count as failures.
                val code = intent.getIntExtra("code", -1)
                if (code == 0) notifySuccess(null, orderId, orderId)
                else onPayFailed(code, intent.getStringExtra("msg") ?: "", true)
            }
        }
        // Stored before registering so that either outcome can unregister it.
        channelReceiver = receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter().apply {
            addAction(MiniProgramResultBroadcaster.ACTION_MINI_PROGRAM)
            addAction(MiniProgramResultBroadcaster.ACTION_PAY_SCORE_CONFIRM)
            addAction(MiniProgramResultBroadcaster.ACTION_THIRD_PARTY_MINI_PROGRAM)
        })
    }

    private fun unregisterChannelListener() {
        channelReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        channelReceiver = null
    }
}
