// Plain stand-in for the maker's DSL engine (see WORKING.md): colour strings of the templates.
package com.cytavel.magiccube.parser.engine

import android.graphics.Color

object ColorParser {
    /** "#RGB", "#RRGGBB", "#AARRGGBB" or a colour name; anything else is transparent. */
    fun parseColor(color: String): Int = try {
        val c = color.trim()
        Color.parseColor(if (c.length == 4 && c[0] == '#') "#" + c.drop(1).map { "$it$it" }.joinToString("") else c)
    } catch (e: IllegalArgumentException) {
        Color.TRANSPARENT
    }
}
