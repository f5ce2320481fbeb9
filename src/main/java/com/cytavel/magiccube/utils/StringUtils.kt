package com.cytavel.magiccube.utils

object StringUtils {

    /** True for a text with at least one character. */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
