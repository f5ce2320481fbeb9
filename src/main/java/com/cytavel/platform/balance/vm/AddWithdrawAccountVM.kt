/*
 * Loads the withdraw account types on each call. The state goes to loading, then dismiss-loading,
 * then either an error carrying the result's code and message, or success. On success the data
 * follows in accountInfo as a mutable map.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawAccountTypeAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceNetService
import kotlinx.coroutines.launch

/** 添加提现账号：the account types the user may add */
class AddWithdrawAccountVM : ViewModel() {
    val state = MutableLiveData<ApiState.State>()
    val accountInfo = MutableLiveData<MutableMap<String, Any>>()

    fun loadAccountInfo() {
        state.value = ApiState.loading()
        viewModelScope.launch {
            val result = BalanceNetService.queryWithdrawAccountType(WithdrawAccountTypeAction())
            state.value = ApiState.dismissLoading()
            val data = result.data
            // A successful result without data also counts as an error, and accountInfo keeps its
            // previous value.
            if (!result.isSuccess || data == null) {
                state.value = ApiState.error(result.code, result.msg.orEmpty())
                return@launch
            }
            state.value = ApiState.success()
            accountInfo.value = data.toMutableMap()
        }
    }
}
