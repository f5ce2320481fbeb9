package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.utils.AllPayLogger

/**
 * 签约完成后三方跳回 app 的落地页（芝麻/结算余额签约成功、取消）：回到发起签约的页面，
 * 签约结果由发起方向支付平台查询。
 */
class HBSignCommonReturnActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AllPayLogger.log("签约回跳 ${intent?.data}")
        finish()
    }
}
