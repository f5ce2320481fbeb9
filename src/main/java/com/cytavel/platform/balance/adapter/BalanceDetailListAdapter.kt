/*
 * Binds account-detail rows of two kinds, month heads and single records, each to its own layout
 * by the item's type. A month head becomes clickable only when both a click listener and a start
 * date are set. Every bind reports an exposure to the tracker.
 */
package com.cytavel.platform.balance.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.view.MonthHeadView
import com.hello.rover.R

/** 账户明细列表：月份头行与记录行 */
class BalanceDetailListAdapter(data: List<BalanceDetailListItem>?, private val fromPage: String?, private val tabName: String?) :
    BaseMultiItemQuickAdapter<BalanceDetailListItem, BaseViewHolder>(data?.toMutableList()) {

    private var startDate: String? = null
    private var monthClickListener: MonthHeadView.MonthClickListener? = null

    /**
     * Registers one layout per item type; itemType chooses between them for each row.
     */
    init {
        addItemType(BalanceDetailListItem.TYPE_MONTH, R.layout.pb_item_balance_month)
        addItemType(BalanceDetailListItem.TYPE_RECORD, R.layout.pb_item_balance_record)
    }

    /** 可查询的最早日期：有它时月份头才能打开时间选择 */
    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    fun setOnMonthClickListener(listener: MonthHeadView.MonthClickListener) {
        monthClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: BalanceDetailListItem) {
        item.headData?.let { month ->
            val head = helper.getView<MonthHeadView>(R.id.month_head)
            head.setMonthText(month.monthTime)
            head.setIncomeText(mContext.getString(R.string.pb_common_prefix_income), month.totalInAmount)
            head.setExpendText(mContext.getString(R.string.pb_common_prefix_expend), month.totalOutAmount)
            val listener = monthClickListener
            // The else branch clears a listener left by an earlier bind of this recycled view;
            // without a start date the head stays inert.
            if (listener != null && !startDate.isNullOrEmpty()) head.setMonthClickListener(listener) else head.setOnClickListener(null)
            // Runs on each bind, so a row scrolled back into view is reported again.
            BalanceDetailListUbtTrack.monthExposeOrClick(true, fromPage, tabName, month.monthTime, month.totalInAmount, month.totalOutAmount, startDate)
        }
        item.balanceRecord?.let { record ->
            helper.getView<TextView>(R.id.record_title).text = record.title
            helper.getView<TextView>(R.id.record_date).text = record.createDate
            // Direction 1 shows a plus, any other value, including null, a minus: direction 2 with
            // amount 8.00 gives -8.00.
            helper.getView<TextView>(R.id.record_amount).text = (if (record.direction == 1) "+" else "-") + record.amount
            BalanceDetailListUbtTrack.recordExposeOrClick(true, fromPage, tabName, record)
        }
    }
}
