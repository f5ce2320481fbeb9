/*
 * Reports a show event when a widget's view attaches to a window. init stores weak references to
 * the view model, template and widget. Each attach calls traceShow on the widget only if all three
 * are still reachable. Detach does nothing.
 */
package com.cytavel.magiccube.parser.widget

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template
import java.lang.ref.WeakReference

class OnWidgetAttachToWindowChangedHandler<VIEW : View> : View.OnAttachStateChangeListener {

    private var viewModel: WeakReference<BaseViewModel?>? = null
    private var template: WeakReference<Template?>? = null
    private var widget: WeakReference<BaseWidget<VIEW>?>? = null

    fun init(viewModel: BaseViewModel, template: Template, widget: BaseWidget<VIEW>) {
        this.viewModel = WeakReference(viewModel)
        this.template = WeakReference(template)
        this.widget = WeakReference(widget)
    }

    override fun onViewDetachedFromWindow(v: View) {
    }

    override fun onViewAttachedToWindow(v: View) {
        //收敛异常
        try {
            val tpl = template?.get() ?: return
            val vm = viewModel?.get() ?: return
            val widget = widget?.get() ?: return
            widget.traceShow(tpl, vm)
        } catch (ex: Throwable) {
        }
    }
}
