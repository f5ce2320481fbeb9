// Plain stand-in for the maker's DSL engine (see WORKING.md): a resolved template value.
package com.cytavel.magiccube.v2.data

class ValueWrapper(private val value: Any?) {

    fun unwrap(): Any? = value

    fun stringValue(): String? = value?.toString()

    fun asString(): String? = stringValue()

    fun booleanValue(): Boolean? = if (value is Boolean) value else value?.toString()?.toBoolean()

    fun intValue(): Int? = (value as? Number)?.toInt() ?: value?.toString()?.toDoubleOrNull()?.toInt()
}
