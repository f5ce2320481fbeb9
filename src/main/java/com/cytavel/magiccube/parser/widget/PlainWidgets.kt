// Plain stand-in for the maker's DSL engine (see WORKING.md): the text, button and image nodes.
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.utils.LayoutUtils
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderImageView

/**
 * Runs the base sizing, background and click handling first, then sets the template-resolved text,
 * colour and font size. ButtonWidget reuses all of this with a Button view.
 */
internal open class TextWidget(context: Context) : BaseWidget<TextView>(context) {

    override fun initView() = TextView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        // For any other model, only the base rendering applies.
        baseViewModel as? TextViewModel ?: return
        view.text = template.resolve(baseViewModel.text).stringValue().orEmpty()
        template.resolve(baseViewModel.style?.color).stringValue()?.let { view.setTextColor(ColorParser.parseColor(it)) }
        // toPx gives NaN for a missing or unparsable size, which keeps the current size; "14" at
        // density 2 sets 28 pixels.
        val size = LayoutUtils.toPx(template.resolve(baseViewModel.style?.fontSize).stringValue())
        if (!size.isNaN()) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}

internal class ButtonWidget(context: Context) : TextWidget(context) {
    override fun initView(): TextView = Button(context)
}

internal class ImageWidget(context: Context) : BaseWidget<BorderImageView>(context) {

    /**
     * The cast relies on the engine creating a BorderImageView.
     */
    override fun initView() = viewEngine.createView(context) as BorderImageView

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val src = template.resolve((baseViewModel as? ImageViewModel)?.src).stringValue()
        // A blank or unresolved src loads nothing, leaving any earlier image in place.
        if (!src.isNullOrBlank()) Glide.with(context).load(src).into(view)
    }
}
