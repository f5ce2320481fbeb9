/*
 * Keeps the last value seen for each named property and, on every inject call, reports the name,
 * the old and new values, and whether the value changed. ValueWrapper inputs are unwrapped before
 * they are stored or compared, so the map holds plain values. One Result object is reused and
 * overwritten by each call, so a caller must read it before the next inject. Result turns the new
 * value into a string, number or boolean, and gives null instead of throwing.
 */
package com.cytavel.magiccube.parser.widget

import com.cytavel.magiccube.v2.data.ValueWrapper

internal class PropertiesObserver {
    companion object {
        const val opacity = "opacity"
        const val translate = "translate"
        const val translateX = "translateX"
        const val translateY = "translateY"
        const val rotate = "rotate"
        const val rotateY = "rotateY"
        const val rotateX = "rotateX"
        const val skew = "skew"
        const val skewX = "skewX"
        const val skewY = "skewY"
        const val scale = "scale"
        const val scaleX = "scaleX"
        const val scaleY = "scaleY"
        const val zIndex = "zIndex"
        const val width = "width"
        const val height = "height"
        const val background = "background"
    }

    /**
     * Maps each property name to its last injected value; nulls are stored too, so put returns
     * null both for a new name and for a stored null.
     */
    private val mPropertiesMap = HashMap<String, Any?>()
    /**
     * Shared instance that every inject returns; its fields are overwritten on each call.
     */
    private val result = Result("", false, null, null)

    fun inject(name: String, newV: Any?): Result {
        var inputValue: Any? = newV

        if (inputValue is ValueWrapper) {
            inputValue = inputValue.unwrap()
        }

        // put stores the new value and returns the previous one in a single lookup.
        var oldValue = mPropertiesMap.put(name, inputValue)

        if (oldValue is ValueWrapper) {
            oldValue = oldValue.unwrap()
        }
        result.name = name
        result.oldValue = oldValue
        result.newValue = inputValue
        // A first inject of null for a name, or null after null, reports no change.
        if (oldValue == null && inputValue == null) {
            result.changed = false
            return result
        }
        // Uses equals, so Int 1 after Long 1L counts as changed, and a first non-null value always
        // counts as changed because the old value is null.
        result.changed = oldValue != inputValue
        return result
    }

    class Result(var name: String, var changed: Boolean, var oldValue: Any?, var newValue: Any?) {

        fun newStringValue(): String? {
            return stringValue(newValue)
        }

        fun newLongValue(): Long? {
            return longValue(newValue)
        }

        fun newIntValue(): Int? {
            return intValue(newValue)
        }

        fun newFloatValue(): Float? {
            return floatValue(newValue)
        }

        fun newDoubleValue(): Double? {
            return doubleValue(newValue)
        }

        fun newBoolValue(): Boolean? {
            return boolValue(newValue)
        }

        /**
         * Non-String values go through toString, so 1.5 becomes "1.5".
         */
        private fun stringValue(v: Any?): String? {
            return when (v) {
                null -> null
                is String -> v
                else -> v.toString()
            }
        }

        private fun numberValue(v: Any?): Number? {
            return v as? Number
        }

        /**
         * Numbers convert directly and truncate, so 2.9 gives 2; other values are parsed as text,
         * so "12" gives 12 and "12px" gives null.
         */
        private fun longValue(v: Any?): Long? {
            return tryOrNull {
                if (v is Number) {
                    numberValue(v)?.toLong()
                } else {
                    stringValue(v)?.toLongOrNull()
                }
            }
        }

        private fun intValue(v: Any?): Int? {
            return tryOrNull {
                if (v is Number) {
                    numberValue(v)?.toInt()
                } else {
                    stringValue(v)?.toIntOrNull()
                }
            }
        }

        private fun floatValue(v: Any?): Float? {
            return tryOrNull {
                if (v is Number) {
                    numberValue(v)?.toFloat()
                } else {
                    stringValue(v)?.toFloatOrNull()
                }
            }

        }

        private fun doubleValue(v: Any?): Double? {
            return tryOrNull {
                if (v is Number) {
                    numberValue(v)?.toDouble()
                } else {
                    stringValue(v)?.toDoubleOrNull()
                }
            }
        }

        /**
         * parseBoolean is true only for "true" in any case, so "yes" or "1" gives false rather
         * than null; only a null value gives null.
         */
        private fun boolValue(v: Any?): Boolean? {
            return tryOrNull {
                if (v is Boolean) v
                else
                    stringValue(v)?.let { java.lang.Boolean.parseBoolean(it) }
            }

        }

        /**
         * Catches any Throwable, prints its stack trace and returns null.
         */
        private fun <T> tryOrNull(block: () -> T?): T? {
            return try {
                block()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }
}
