package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.v2.component.MagicCubeComponent
import com.cytavel.magiccube.v2.template.Template

/** The DSL node type c_Wukong; no template of this program uses it. */
class WKWukongComponent : MagicCubeComponent {
    override fun createView(context: Context, node: Map<String, Any?>, template: Template): View = View(context)
}
