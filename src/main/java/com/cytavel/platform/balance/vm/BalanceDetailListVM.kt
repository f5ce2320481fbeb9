/*
 * Loads balance records page by page and flattens each page's months into a month head row
 * followed by that month's record rows. refreshRecords reports loading and the final state on
 * pageState, resets the position bookkeeping and posts the first page. loadMoreRecords posts the
 * page after a given item, or a failure state, with loadMore true and leaves pageState alone.
 * flatten reads and extends monthItems and size, so each load-more page must be appended after the
 * page before it.
 */
package com.cytavel.platform.balance.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceNetService
import com.cytavel.platform.balance.util.ErrorCodeUtils
import kotlinx.coroutines.launch

/**
 * 账户明细列表：records come month by month; each month starts with its head row, except when a
 * loaded page goes on with the month the list already ends with.
 */
class BalanceDetailListVM : ViewModel() {

    /** One loaded page. loadState: 1 more to load, 2 failed, 3 no more, 4 token error. */
    class ListResult(private val items: List<BalanceDetailListItem>?, private val loadMore: Boolean, private val loadState: Int, private val noMore: Boolean) {
        fun getItems() = items
        fun isLoadMore() = loadMore
        fun getLoadState() = loadState
        fun isNoMore() = noMore
    }

    private val pageState = MutableLiveData<ApiState.State>()
    private val listResult = MutableLiveData<ListResult>()
    private var recordData: BalanceRecordData? = null
    // The month head item of every position of the list.
    private val monthItems = HashMap<Int, BalanceDetailListItem>()
    /**
     * Count of list positions flattened since the last refresh, which is also the position the
     * next item gets in monthItems.
     */
    private var size = 0

    fun getPageState(): MutableLiveData<ApiState.State> = pageState
    fun getListResult(): MutableLiveData<ListResult> = listResult
    fun getMonthItems(): Map<Int, BalanceDetailListItem> = monthItems
    fun getRecordData(): BalanceRecordData? = recordData

    fun refreshRecords(type: Int?, startDate: String?, endDate: String?) {
        pageState.value = ApiState.loading()
        viewModelScope.launch {
            val result = BalanceNetService.queryBalanceRecords(action(type, startDate, endDate))
            pageState.value = ApiState.dismissLoading()
            val data = result.data
            if (!result.isSuccess || data == null) {
                pageState.value = ApiState.error(result.code, result.msg.orEmpty())
                return@launch
            }
            recordData = data
            // Positions restart at 0, because leftover entries would let flatten join the new
            // first month to an old head.
            monthItems.clear()
            size = 0
            val items = flatten(data)
            // The page is empty when no month has records, even if the response listed months with
            // empty record lists.
            pageState.value = if (items.isEmpty()) ApiState.empty(data.balanceDetailBlankMsg) else ApiState.success()
            // A null hasMore counts as no more, giving loadState 3 and noMore true.
            listResult.value = ListResult(items, false, if (data.hasMore == true) 1 else 3, data.hasMore != true)
        }
    }

    fun loadMoreRecords(type: Int?, last: BalanceDetailListItem, startDate: String?, endDate: String?) {
        viewModelScope.launch {
            val action = action(type, startDate, endDate)
            // The next page starts after the last item's record guid and creation date; an item
            // without a record sends both as null.
            action.lastGuid = last.balanceRecord?.guid
            action.lastCreateDate = last.balanceRecord?.createDate
            val result = BalanceNetService.queryBalanceRecords(action)
            val data = result.data
            listResult.value = when {
                result.isSuccess && data != null -> flatten(data).let { ListResult(it, true, if (data.hasMore == true) 1 else 3, data.hasMore != true) }
                // This is reached only when the page failed or had no data; a token error gets
                // state 4 and anything else gets 2.
                ErrorCodeUtils.isTokenError(result.code) -> ListResult(null, true, 4, false)
                else -> ListResult(null, true, 2, false)
            }
        }
    }

    private fun action(type: Int?, startDate: String?, endDate: String?) = BalanceRecordsAction().also {
        it.type = type
        it.startDate = startDate
        it.endDate = endDate
    }

    private fun flatten(data: BalanceRecordData): List<BalanceDetailListItem> {
        val items = ArrayList<BalanceDetailListItem>()
        data.balanceRecordsByMonth.orEmpty().forEach { month ->
            val records = month.records.orEmpty()
            if (records.isEmpty()) return@forEach
            // This is the head of the list's last position. When size is 0 the key -1 is absent,
            // so the first month always gets a new head.
            val last = monthItems[size - 1]
            // For example, the list holds March's head at 0 and records at 1 and 2, and the next
            // page starts with March. No head is added, and the new records take positions 3 and 4
            // under March's head.
            val head = if (last != null && last.headData?.monthTime == month.monthTime) last else BalanceDetailListItem.month(month).also {
                items.add(it)
                monthItems[size++] = it
            }
            records.forEach {
                items.add(BalanceDetailListItem.record(it))
                // Each record's position maps to its month's head.
                monthItems[size++] = head
            }
        }
        return items
    }
}
