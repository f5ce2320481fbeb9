// Plain stand-in for the maker's DSL engine (see WORKING.md): "linear-gradient(90deg, #f00, #00f)".
package com.cytavel.magiccube.parser.engine

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation
import kotlin.math.roundToInt

object GradientParser {
    // CSS angles in steps of 45 degrees, from 0deg ("to top") clockwise
    private val ORIENTATIONS = arrayOf(
        Orientation.BOTTOM_TOP, Orientation.BL_TR, Orientation.LEFT_RIGHT, Orientation.TL_BR,
        Orientation.TOP_BOTTOM, Orientation.TR_BL, Orientation.RIGHT_LEFT, Orientation.BR_TL
    )
    private val LINEAR = Regex("""^linear-gradient\((.*)\)$""")

    /** Null when [value] is not a linear gradient of at least two colours. */
    fun parse(value: String): GradientDrawable? {
        val parts = LINEAR.find(value.trim())?.groupValues?.get(1)?.split(',')?.map { it.trim() } ?: return null
        val angle = parts.first().removeSuffix("deg").toFloatOrNull()
        val colors = (if (angle != null) parts.drop(1) else parts).map { ColorParser.parseColor(it) }
        if (colors.size < 2) return null
        val index = (((angle ?: 180f) / 45).roundToInt() % 8 + 8) % 8
        return GradientDrawable(ORIENTATIONS[index], colors.toIntArray())
    }
}
