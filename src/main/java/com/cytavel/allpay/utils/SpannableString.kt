package com.cytavel.allpay.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 分段拼接文案：append 一段后可给这一段设置颜色、加粗
 */
object SpannableString {
    class Builder(text: String) {
        private val builder = SpannableStringBuilder(text)
        private var start = 0

        fun append(text: String) = apply {
            start = builder.length
            builder.append(text)
        }

        fun setForegroundColor(color: Int) = apply { span(ForegroundColorSpan(color)) }

        fun setBold() = apply { span(StyleSpan(Typeface.BOLD)) }

        fun create() = builder

        private fun span(what: Any) = builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    object SpannableFactory {
        fun newBuilder(text: String) = Builder(text)
    }

    fun String.spannable() = Builder(this)
}
