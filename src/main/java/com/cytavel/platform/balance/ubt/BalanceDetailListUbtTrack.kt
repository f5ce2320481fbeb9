/*
 * Reports account-detail list events to the tracker under one category and page name: page enter
 * or leave, and exposure or click for month heads and records, each with its context fields.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.BalanceRecord

/** 账户明细列表埋点 */
object BalanceDetailListUbtTrack {
    private const val CATEGORY = "platform_balance"
    private const val PAGE = "balance_detail_list"

    fun pageEvent(enter: Boolean, fromPage: String?, lastCreateDate: String?) {
        // enter true sends a page view and false a page leave; both carry the same two fields.
        val event = if (enter) PageViewEvent(CATEGORY, PAGE) else PageViewOutEvent(CATEGORY, PAGE)
        event.put("fromPage", fromPage)
        event.put("lastCreateDate", lastCreateDate)
        UbtTracker.track(event)
    }

    fun monthExposeOrClick(expose: Boolean, fromPage: String?, tabName: String?, monthTime: String?, income: String?, expend: String?, startDate: String?) {
        // expose true sends an exposure with a fixed element id, label and count 1, and false a
        // click with the id only.
        val event = if (expose) ExposeEvent(CATEGORY, PAGE, "month", "月份", 1) else ClickButtonEvent(CATEGORY, PAGE, "month")
        // Every pair is put, null values included.
        listOf("fromPage" to fromPage, "tabName" to tabName, "monthTime" to monthTime, "income" to income,
            "expend" to expend, "startDate" to startDate).forEach { event.put(it.first, it.second) }
        UbtTracker.track(event)
    }

    fun recordExposeOrClick(expose: Boolean, fromPage: String?, tabName: String?, record: BalanceRecord) {
        val event = if (expose) ExposeEvent(CATEGORY, PAGE, "record", "记录", 1) else ClickButtonEvent(CATEGORY, PAGE, "record")
        listOf("fromPage" to fromPage, "tabName" to tabName, "guid" to record.guid, "applyNo" to record.applyNo,
            "direction" to record.direction).forEach { event.put(it.first, it.second) }
        UbtTracker.track(event)
    }
}
