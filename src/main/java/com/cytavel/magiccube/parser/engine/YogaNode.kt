// Plain stand-in for the maker's DSL engine (see WORKING.md): in place of a Yoga layout, each node
// keeps the size its template asks for (NaN when it asks for none) and the views flow in order.
package com.cytavel.magiccube.parser.engine

import android.content.Context
import android.view.View
import com.cytavel.magiccube.widget.BorderImageView

class YogaValue(@JvmField val value: Float)

class YogaNode {
    var width = YogaValue(Float.NaN)
    var height = YogaValue(Float.NaN)
}

class NodeAdapter {
    private val node = YogaNode()

    fun yogaNode(): YogaNode? = node
}

/** Creates the image views of image-like widgets. */
object ImageViewEngine {
    fun createView(context: Context): View = BorderImageView(context)
}
