/*
 * Turns a JSON result string from a mini-program payment into in-process broadcasts that pay
 * screens can listen for. The type field picks the standard-payment or pay-score-confirm action. A
 * non-empty lklOrderNo is checked on its own and sends a third action. Each broadcast carries an
 * int "code" and a string "msg".
 */
package com.cytavel.allpay.init

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONObject

/**
 * 支付结果广播器 - 处理小程序支付结果回调
 *
 * 用法：
 *   MiniProgramResultBroadcaster.send(context, resultJson)
 */
class MiniProgramResultBroadcaster {

    /**
     * Named companion, so callers write MiniProgramResultBroadcaster.send without an instance.
     */
    companion object MiniProgramSender {
        // Action定义
        const val ACTION_MINI_PROGRAM = "com.cytavel.pay.wechat.miniprogram"
        const val ACTION_PAY_SCORE_CONFIRM = "com.cytavel.pay.wechat.payscoreconfirmjl"
        const val ACTION_THIRD_PARTY_MINI_PROGRAM = "com.cytavel.pay.wechat.thirdpartyminiprogram"

        /**
         * 发送小程序支付回调广播
         *
         * @param context 上下文
         * @param result 微信返回的结果 JSON 字符串
         */
        fun send(context: Context, result: String?) {
            // Null or empty input sends nothing.
            if (result.isNullOrEmpty()) return

            val json: JSONObject
            try {
                // Malformed JSON is printed and dropped, with no broadcast.
                json = JSONObject(result)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // A missing type gives "", which matches neither branch.
            val type = json.optString("type")

            // pay 类型的回调（标准小程序支付）
            if ("pay" == type) {
                val jsonObject = json.optJSONObject("data")
                // A missing data object gives code -1 and the default failure message; a missing
                // msg key inside data gives "".
                val resultCode = jsonObject?.optInt("code", -1) ?: -1
                val resultMsg = jsonObject?.optString("msg") ?: "支付失败"

                // 使用LocalBroadcastManager发送广播
                val intent = Intent(ACTION_MINI_PROGRAM).apply {
                    putExtra("code", resultCode)
                    putExtra("msg", resultMsg)
                }
                // LocalBroadcastManager delivers only to receivers registered in this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                Log.i("MiniProgramResult", "小程序间联支付结果：$resultCode : $resultMsg")
            }

            // 微信分确认模式回调
            if ("wxPayScoreConfirmJL" == type) {
                val jsonObject = json.optJSONObject("data")
                val resultCode = jsonObject?.optInt("code", -1) ?: -1
                val resultMsg = jsonObject?.optString("msg") ?: ""

                val intent = Intent(ACTION_PAY_SCORE_CONFIRM).apply {
                    putExtra("code", resultCode)
                    putExtra("msg", resultMsg)
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                Log.i("MiniProgramResult", "微信分间联确认模式 结果：$resultCode : $resultMsg")
            }

            // 拉卡拉第三方小程序支付回调
            val lklOrderNo = json.optString("lklOrderNo")
            // Independent of type, so one JSON with both type "pay" and lklOrderNo sends two
            // broadcasts.
            if (lklOrderNo.isNullOrEmpty().not()) {
                try {
                    // Throws when "result" is missing or not an object; the catch then skips the
                    // broadcast.
                    val jsonObject = json.getJSONObject("result")

                    val resultCode = jsonObject.optInt("code", -1)
                    val resultMsg = jsonObject.optString("message") ?: "支付失败"

                    val intent = Intent(ACTION_THIRD_PARTY_MINI_PROGRAM).apply {
                        putExtra("code", resultCode)
                        putExtra("msg", resultMsg)
                    }
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                    Log.i("MiniProgramResult", "拉卡拉间联支付结果：$resultCode : $resultMsg")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
