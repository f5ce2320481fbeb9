/*
 * Renders a BorderProgressView from a ProgressViewModel, resolving each field through the
 * Template. Each value is applied only when it resolves to something usable, so a field that fails
 * to resolve leaves the view's previous state in place.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.engine.GradientParser
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderProgressView

internal class ProgressWidget(context: Context) : BaseWidget<BorderProgressView>(context) {

    override fun initView() = BorderProgressView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        baseViewModel as? ProgressViewModel ?: return

        // A value that does not resolve to an integer is skipped, not reset.
        val maxProgress = template.resolve(baseViewModel.maxProgress).intValue()
        if (maxProgress != null) {
            view.setMax(maxProgress)
        }

        val progress = template.resolve(baseViewModel.progress).intValue()
        if (progress != null) {
            view.setProgress(progress)
        }

        // The background is applied only when it parses as a gradient; a string GradientParser
        // rejects is ignored here.
        baseViewModel.style?.background?.takeIf { it.isNotBlank() }?.let { background ->
            val filledBackground = template.resolve(background).stringValue()
            if (!filledBackground.isNullOrBlank()) {
                GradientParser.parse(filledBackground)?.also {
                    view.setBackgroundGradient(it)
                }
            }
        }

        // The progress color tries a gradient first. Only when GradientParser.parse returns null
        // does the string fall back to ColorParser.parseColor as a solid color.
        val progressColor = template.resolve(baseViewModel.progressColor).stringValue()
        if (!progressColor.isNullOrBlank()) {
            GradientParser.parse(progressColor)?.let {
                view.setProgressGradient(it)
            } ?: ColorParser.parseColor(progressColor).let {
                view.setProgressColor(it)
            }
        }
    }
}
