package com.cytavel.allpay.utils

import java.math.BigDecimal

object MoneyUtils {
    /** 大于 0、最多两位小数的金额 */
    fun isValidAmount(amount: String?): Boolean {
        val value = amount?.toBigDecimalOrNull() ?: return false
        return value > BigDecimal.ZERO && value.scale() <= 2
    }

    /** 非空且不为 0 的金额 */
    fun isNotEmpty(amount: String?): Boolean = amount?.toBigDecimalOrNull()?.let { it.signum() != 0 } ?: false
}
