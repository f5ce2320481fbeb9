/*
 * Lays out a month head as a row of three texts (month, income and expense) and keeps the raw
 * values so that a click listener can report them. bindRV lets a pinned head follow scrolling by
 * handing the first visible position to a PinnedAdapter, which decides what to show.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 月份头：月份、当月收入与支出；吸顶时跟随列表第一个可见行所在的月份 */
class MonthHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    abstract class PinnedAdapter {
        abstract fun updateData(firstVisiblePosition: Int)
    }

    interface MonthClickListener {
        fun onClick(monthTime: String?, income: String?, expend: String?)
    }

    /**
     * Each text call adds its view on creation, so declaration order sets the left-to-right order:
     * month, income, expense.
     */
    private val monthTv = text(16f, Color.parseColor("#333333"))
    private val incomeTv = text(12f, Color.parseColor("#999999"))
    private val expendTv = text(12f, Color.parseColor("#999999"))
    private var monthTime: String? = null
    private var income: String? = null
    private var expend: String? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 12 is in dp: a density of 3 gives 36 px of padding.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setBackgroundColor(Color.parseColor("#f6f6f6"))
    }

    private fun text(size: Float, color: Int) = TextView(context).also {
        it.textSize = size
        it.setTextColor(color)
        it.setPadding(0, 0, (12 * resources.displayMetrics.density).toInt(), 0)
        addView(it)
    }

    fun bindRV(recyclerView: RecyclerView, adapter: PinnedAdapter) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Layout managers other than LinearLayoutManager are skipped; an empty list yields
                // -1, which the check below drops.
                val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
                if (position >= 0) adapter.updateData(position)
            }
        })
    }

    fun setMonthClickListener(listener: MonthClickListener) {
        // The lambda reads the fields at click time, so it reports the latest bound month, not the
        // one at setup.
        setOnClickListener { listener.onClick(monthTime, income, expend) }
    }

    fun setMonthText(month: String?) {
        monthTime = month
        monthTv.text = month ?: ""
    }

    fun setIncomeText(prefix: String, amount: String?) {
        // The raw amount is kept without the prefix for the click report.
        income = amount
        incomeTv.text = prefix + (amount ?: "")
    }

    fun setExpendText(prefix: String, amount: String?) {
        expend = amount
        expendTv.text = prefix + (amount ?: "")
    }
}
