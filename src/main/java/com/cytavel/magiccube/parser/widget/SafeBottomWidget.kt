/*
 * Empty FrameLayout widget whose layout height is forced to zero before base rendering.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.FrameLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template

internal class SafeBottomWidget(context: Context) : BaseWidget<FrameLayout>(context) {
    override fun initView(): FrameLayout {
        return FrameLayout(context)
    }

    override fun doRender(baseViewModel: BaseViewModel, template: Template) {
        // Replaces any height the model carried. It is set before super.doRender, so the base
        // layout uses zero.
        baseViewModel.layout?.height = "0rpx"
        super.doRender(baseViewModel, template)
    }
}
