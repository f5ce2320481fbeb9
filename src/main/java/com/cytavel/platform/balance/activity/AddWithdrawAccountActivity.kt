/*
 * Screen for adding a withdraw account, built from server data instead of being loaded in onCreate
 * like the other add-account screens. onCreate and onRefresh both call viewModel.loadAccountInfo.
 * The view model's state and accountInfo LiveData are given to the base class. onDataFromServer
 * passes the received map to loadDsl. A page event named pbOpenH5Dialog opens an H5 dialog with
 * the event's params.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.hello.rover.R
import com.cytavel.platform.balance.helper.NavigationHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.MapUtils
import com.cytavel.platform.balance.vm.AddWithdrawAccountVM

/**
 * 添加提现账号
 */
class AddWithdrawAccountActivity : CommonDSLActivity() {

    /**
     * The view model is created on first use, in onCreate after super.onCreate, and the same
     * instance serves the getters below.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(AddWithdrawAccountVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadAccountInfo()
    }

    override fun getStateLiveData(): MutableLiveData<ApiState.State>? {
        return viewModel.state
    }

    override fun getDataLiveData(): MutableLiveData<MutableMap<String, Any>>? {
        return viewModel.accountInfo
    }

    /**
     * A refresh repeats the same load that onCreate starts.
     */
    override fun onRefresh() {
        viewModel.loadAccountInfo()
    }

    override fun onViewReady() = Unit

    override fun getPageTitle(): String {
        return getString(R.string.pb_add_withdraw_account_title)
    }

    override fun onDataFromServer(dataFromServer: Map<String, Any>) {
        // Unlike the other screens, the page is built only after data arrives, and that data is
        // its input.
        loadDsl(null, dataFromServer)
    }

    override fun onNativeEvent(params: Map<String, Any>) {
        val method = params["method"] as? String
        val paramsMap = MapUtils.asStringMap(params["params"] as? Map<String, Any?>)
        // Any method name other than pbOpenH5Dialog is ignored.
        when (method) {
            "pbOpenH5Dialog" -> {
                NavigationHelper.openH5Dialog(this, paramsMap)
            }
        }
    }

}
