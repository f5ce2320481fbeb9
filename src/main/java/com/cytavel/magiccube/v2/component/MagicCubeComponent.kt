// Plain stand-in for the maker's DSL engine (see WORKING.md): a node type that another module
// registers by key (ServiceLoader.put(MagicCubeComponent.class, "c_Wukong", ...)).
package com.cytavel.magiccube.v2.component

import android.content.Context
import android.view.View
import com.cytavel.magiccube.v2.template.Template

interface MagicCubeComponent {
    fun createView(context: Context, node: Map<String, Any?>, template: Template): View
}
