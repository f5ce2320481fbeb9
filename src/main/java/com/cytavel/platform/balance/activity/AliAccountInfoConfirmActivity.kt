/*
 * Confirmation screen for Alipay account details. It loads its page with no server data and
 * answers two native events from the page. pbBackToWithdrawPage goes through NavigationHelper.
 * pbGoBack simply finishes this screen.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.platform.balance.helper.NavigationHelper
import com.cytavel.platform.balance.net.ApiState

/**
 * 支付宝信息确认
 */
class AliAccountInfoConfirmActivity : CommonDSLActivity() {

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun getDataLiveData(): MutableLiveData<MutableMap<String, Any>>? = null

    override fun onRefresh() = Unit

    override fun onViewReady() = Unit

    override fun getPageTitle(): String {
        return getString(R.string.pb_ali_account_info_confirm_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDsl(null, null)
    }

    /**
     * pbGoBack closes only this activity, while pbBackToWithdrawPage lets NavigationHelper decide
     * where to go. Any other name does nothing.
     */
    override fun onNativeEvent(params: Map<String, Any>) {
        val method = params["method"] as? String
        when (method) {
            "pbBackToWithdrawPage" -> {
                NavigationHelper.backToWithdrawPage(this)
            }
            "pbGoBack" -> {
                finish()
            }
        }
    }

    override fun onDataFromServer(dataFromServer: Map<String, Any>) {
        //没有数据传到dsl
    }


}
