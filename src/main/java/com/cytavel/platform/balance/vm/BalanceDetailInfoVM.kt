/*
 * Fetches one balance detail record and exposes it, with the request status, through LiveData.
 * getBalanceDetailInfo posts loading, queries the network in viewModelScope, then posts
 * dismissLoading followed by either error with a cleared detail or success with the returned map.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BalanceDetailInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceNetService
import kotlinx.coroutines.launch

class BalanceDetailInfoVM : ViewModel() {
    // 当前余额详情
    private val detailInfo: MutableLiveData<Map<String, Any>?> = MutableLiveData()
    /**
     * Holds the latest request status; for each call, observers see loading, then dismissLoading,
     * then error or success.
     */
    private val state: MutableLiveData<ApiState.State> = MutableLiveData()

    fun getDetailInfo(): MutableLiveData<Map<String, Any>?> {
        return detailInfo
    }

    fun getState(): MutableLiveData<ApiState.State> {
        return state
    }

    /**
     * Sets state.value directly, so it must be called on the main thread.
     */
    fun getBalanceDetailInfo(guid: String?, applyNo: String?, createDate: String?, direction: Int?) {
        state.value = ApiState.loading()
        viewModelScope.launch {
            val action = BalanceDetailInfoAction()
            action.guid = guid
            action.applyNo = applyNo
            action.createDate = createDate
            action.direction = direction
            val result = BalanceNetService.queryBalanceDetailInfo(action)
            state.value = ApiState.dismissLoading()
            if (!result.isSuccess) {
                detailInfo.value = null
                state.value = ApiState.error(result.code, result.msg.orEmpty())
                return@launch
            }
            // Success is posted before the data, so state observers run before detail observers
            // see the new map.
            state.value = ApiState.success()
            detailInfo.value = result.data
        }
    }
}
