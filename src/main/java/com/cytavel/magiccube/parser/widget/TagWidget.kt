/*
 * Invisible marker widget: its view is created GONE and its render does nothing.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template

internal class TagWidget(context: Context) : BaseWidget<View>(context) {
    override fun initView(): View {
        val view = View(context)
        // GONE keeps the view out of layout, so it takes no space.
        view.visibility = View.GONE
        return view
    }

    /**
     * super.render is never called, so none of the base rendering runs for this widget.
     */
    override fun render(baseViewModel: BaseViewModel, template: Template) {
        // A tag has nothing to draw
    }
}
