package com.cytavel.vehicle.ui.dsl

import android.content.Context
import android.view.View
import com.cytavel.magiccube.v2.component.MagicCubeComponent
import com.cytavel.magiccube.v2.template.Template

/** The DSL node type c_HlphRichText; no template of this program uses it. */
class HlphRichTextComponent : MagicCubeComponent {
    override fun createView(context: Context, node: Map<String, Any?>, template: Template): View = View(context)
}
