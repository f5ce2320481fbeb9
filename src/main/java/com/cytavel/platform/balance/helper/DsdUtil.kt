/*
 * Builds a month-range dialog over every month from startDate's month through the current one,
 * shown on two wheels. On confirm it passes the chosen span, as first and last day, to onPicked;
 * cancel passes nothing.
 */
package com.cytavel.platform.balance.helper

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.hello.rover.R
import java.util.Calendar

/**
 * 时间选择器：the picker's header is the server's DSL template (dsl is its URL, given startDate);
 * below it two month wheels, from the month of startDate to this month. The picked range runs
 * from the first day of the start month to the last day of the end month (yyyy-MM-dd).
 */
object DsdUtil {

    fun showDatePicker(context: Context, dsl: String, startDate: String, defaultPosStartDate: String?, onPicked: (String?, String?) -> Unit) {
        val months = ArrayList<String>()
        val now = Calendar.getInstance()
        // startDate must begin with yyyy-MM: characters 0-3 are the year and 5-6 the month, and a
        // shorter or non-numeric value throws.
        val cal = Calendar.getInstance().apply { clear(); set(startDate.take(4).toInt(), startDate.substring(5, 7).toInt() - 1, 1) }
        // The current month is included because its first day is never after now; a start month in
        // the future leaves the list empty and no dialog appears.
        while (!cal.after(now)) {
            months.add(String.format("%04d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1))
            cal.add(Calendar.MONTH, 1)
        }
        if (months.isEmpty()) return
        fun wheel(value: Int) = NumberPicker(context).apply {
            minValue = 0
            maxValue = months.size - 1
            displayedValues = months.toTypedArray()
            this.value = value
            wrapSelectorWheel = false
        }
        // The default's yyyy-MM prefix picks the start wheel; a missing or unlisted default gives
        // -1, raised to the first month.
        val startWheel = wheel(months.indexOf(defaultPosStartDate?.take(7)).coerceAtLeast(0))
        val endWheel = wheel(months.size - 1)
        val header = MagicBoxLayout(context)
        header.loadByUrl(dsl, mapOf("startDate" to startDate), null, null, null)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(LinearLayout(context).apply {
                addView(startWheel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(endWheel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            })
        }
        AlertDialog.Builder(context)
            .setView(content)
            .setNegativeButton(R.string.pb_common_cancel, null)
            .setPositiveButton(R.string.pb_common_confirm) { _, _ ->
                val from = minOf(startWheel.value, endWheel.value)
                val to = maxOf(startWheel.value, endWheel.value)
                val end = Calendar.getInstance().apply { clear(); set(months[to].take(4).toInt(), months[to].substring(5).toInt() - 1, 1) }
                // The end day comes from the month's length, so a February in a leap year ends at
                // -29 and an April at -30.
                onPicked("${months[from]}-01", "${months[to]}-${end.getActualMaximum(Calendar.DAY_OF_MONTH)}")
            }
            .show()
    }
}
