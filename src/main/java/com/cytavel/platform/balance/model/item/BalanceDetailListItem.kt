/*
 * Wraps one list row for the multi-type adapter: either a month head or a record, never both.
 */
package com.cytavel.platform.balance.model.item

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.BalanceRecordsByMonth

/** 列表的一行：月份头（headData）或一条记录（balanceRecord） */
class BalanceDetailListItem private constructor(
    val headData: BalanceRecordsByMonth?,
    val balanceRecord: BalanceRecord?
) : MultiItemEntity {

    /**
     * The type follows headData alone; the private constructor with its two factories keeps
     * exactly one side set.
     */
    override val itemType get() = if (headData != null) TYPE_MONTH else TYPE_RECORD

    companion object {
        const val TYPE_MONTH = 1
        const val TYPE_RECORD = 2

        fun month(month: BalanceRecordsByMonth) = BalanceDetailListItem(month, null)
        fun record(record: BalanceRecord) = BalanceDetailListItem(null, record)
    }
}
