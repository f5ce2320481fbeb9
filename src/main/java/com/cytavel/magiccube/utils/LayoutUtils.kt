// Plain stand-in for the maker's DSL engine (see WORKING.md): template sizes to pixels.
package com.cytavel.magiccube.utils

import android.content.res.Resources
import com.cytavel.magiccube.model.contractmodel.Layout
import com.cytavel.magiccube.parser.engine.YogaNode
import com.cytavel.magiccube.parser.engine.YogaValue

object LayoutUtils {

    /** Sets the node's size from [layout]; [src] names the content the node is laid out for. */
    @Suppress("UNUSED_PARAMETER")
    fun applyLayout(node: YogaNode?, src: String, layout: Layout?) {
        node ?: return
        node.width = YogaValue(toPx(layout?.width))
        node.height = YogaValue(toPx(layout?.height))
    }

    /** "750rpx" is the screen width; "10px", "10dp" and "10" are density-independent pixels. */
    fun toPx(size: String?): Float {
        val metrics = Resources.getSystem().displayMetrics
        val s = size?.trim() ?: return Float.NaN
        return when {
            s.endsWith("rpx") -> s.dropLast(3).toFloatOrNull()?.times(metrics.widthPixels / 750f)
            else -> s.removeSuffix("px").removeSuffix("dp").toFloatOrNull()?.times(metrics.density)
        } ?: Float.NaN
    }
}
