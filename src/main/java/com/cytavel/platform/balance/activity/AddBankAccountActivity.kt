/*
 * Screen for adding a bank card. It loads its page with no server data. When the page calls
 * pbOpenBankTypeListPage, BankTypeSelectActivity is opened. The chosen BankDetail is converted to
 * JSON and back into a map, then sent to the page as a bankSelectedChange event. Separately, a
 * pbBackToWithdrawPage native event returns to the withdraw page through NavigationHelper.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.rover.R
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.magiccube.v2.click.ClickNotifier
import com.cytavel.platform.balance.helper.NavigationHelper
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.MapUtils

/**
 * 添加银行卡
 */
class AddBankAccountActivity : CommonDSLActivity() {

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? = null

    override fun getDataLiveData(): MutableLiveData<MutableMap<String, Any>>? = null

    override fun onRefresh() = Unit

    override fun onViewReady() = Unit

    override fun getPageTitle(): String {
        return getString(R.string.pb_add_bank_account_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No server data is passed because getDataLiveData returns null for this screen.
        loadDsl(null, null)
    }

    override fun onCallNativePro(params: Map<String, Any>, notifier: ClickNotifier) {
        val method = params["method"] as? String
        when (method) {
            "pbOpenBankTypeListPage" -> {
                // The notifier is captured by the callback, so the selection is reported on the
                // same channel that the page's call arrived on.
                BankTypeSelectActivity.start(this) { bank: BankDetail ->
                    val map = JsonUtils.fromJson(
                        JsonUtils.toJson(bank),
                        Map::class.java
                    )
                    notifier.notifyEvent("bankSelectedChange", MapUtils.asStringMap(map))
                }
            }
        }
    }

    override fun onNativeEvent(params: Map<String, Any>) {
        val method = params["method"] as? String
        // Any method other than pbBackToWithdrawPage is ignored.
        when (method) {
            "pbBackToWithdrawPage" -> {
                NavigationHelper.backToWithdrawPage(this)
            }
        }
    }


    override fun onDataFromServer(dataFromServer: Map<String, Any>) {
        //没有数据传到dsl
    }

}
