/*
 * Screen for adding an Alipay account by hand. It loads its page the same way the main add-account
 * screen does, with no server data. The page reaches native code in two ways. onCallNativePro runs
 * the Alipay authorisation and reports the result to the page through the notifier. onNativeEvent
 * handles pbBackToWithdrawPage, which has no reply.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.magiccube.v2.click.ClickNotifier
import com.cytavel.platform.balance.helper.alipay.AlipayAuthHelper
import com.cytavel.platform.balance.helper.NavigationHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.MapUtils

/**
 * 手动添加支付宝账户
 */
class AddAliAccountManualActivity : CommonDSLActivity() {

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun getDataLiveData(): MutableLiveData<MutableMap<String, Any>>? = null

    override fun onRefresh() = Unit

    override fun onViewReady() = Unit

    override fun getPageTitle(): String {
        return getString(R.string.pb_add_ali_account_manual_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are null because this screen supplies no server data.
        loadDsl(null, null)
    }

    override fun onCallNativePro(params: Map<String, Any>, notifier: ClickNotifier) {
        val method = params["method"] as? String
        val paramsMap = MapUtils.asStringMap(params["params"] as? Map<String, Any?>)
        // pbGetAlipayAuthCode is the only method handled; any other name is ignored and the
        // notifier is left unused.
        when (method) {
            "pbGetAlipayAuthCode" -> {
                goAuth(paramsMap["authParams"] as? String, notifier)
            }
        }
    }

    /**
     * This handler receives no notifier, so it can only act and cannot send a result back to the
     * page. pbBackToWithdrawPage is the only method handled.
     */
    override fun onNativeEvent(params: Map<String, Any>) {
        val method = params["method"] as? String
        when (method) {
            "pbBackToWithdrawPage" -> {
                NavigationHelper.backToWithdrawPage(this)
            }
        }
    }

    /**
     * The success callback sends alipayAuthSuccess with authCode. The failure callback sends
     * alipayAuthFail with code and message. Any null value is replaced by an empty string.
     */
    private fun goAuth(authParams: String?, notifier: ClickNotifier) {
        // 授权结果回传给dsl
        AlipayAuthHelper.auth(this, authParams, { authCode ->
            notifier.notifyEvent("alipayAuthSuccess", mapOf("authCode" to (authCode ?: "")))
        }, { code, message ->
            notifier.notifyEvent(
                "alipayAuthFail",
                mapOf("code" to (code ?: ""), "message" to (message ?: ""))
            )
        })
    }


    override fun onDataFromServer(dataFromServer: Map<String, Any>) {
        //没有数据传到dsl
    }


}
