// Plain stand-in for the maker's ad services (not part of this program): registered by AdsRegistry;
// nothing in this program calls their members.
package com.cytavel.advertbundle.component

import android.content.Context
import android.view.View
import com.cytavel.magiccube.v2.component.MagicCubeComponent
import com.cytavel.magiccube.v2.template.Template

open class AdsComponent : MagicCubeComponent {
    override fun createView(context: Context, node: Map<String, Any?>, template: Template): View = View(context)
}

class AdsPreviewBannerComponent : AdsComponent()
