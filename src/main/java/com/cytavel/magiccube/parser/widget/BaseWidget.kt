// Plain stand-in for the maker's DSL engine (see WORKING.md): the base of the node widgets. It sizes the
// view from the node's layout, sets a plain background colour, and hands clicks and hooks to the template.
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.engine.GradientParser
import com.cytavel.magiccube.parser.engine.ImageViewEngine
import com.cytavel.magiccube.parser.engine.NodeAdapter
import com.cytavel.magiccube.utils.LayoutUtils
import com.cytavel.magiccube.v2.template.Template

abstract class BaseWidget<V : View>(val context: Context) {

    internal val propertiesObserver = PropertiesObserver()
    val viewEngine = ImageViewEngine
    var nodeAdapter: NodeAdapter? = NodeAdapter()

    val view: V by lazy { initView() }

    abstract fun initView(): V

    open fun render(baseViewModel: BaseViewModel, template: Template) {
        doRender(baseViewModel, template)
    }

    open fun doRender(baseViewModel: BaseViewModel, template: Template) {
        val node = nodeAdapter?.yogaNode()
        LayoutUtils.applyLayout(node, "", baseViewModel.layout)
        val width = node?.width?.value ?: Float.NaN
        val height = node?.height?.value ?: Float.NaN
        view.layoutParams = LinearLayout.LayoutParams(
            if (width.isNaN()) ViewGroup.LayoutParams.MATCH_PARENT else width.toInt(),
            if (height.isNaN()) ViewGroup.LayoutParams.WRAP_CONTENT else height.toInt()
        )
        val background = template.resolve(baseViewModel.style?.background).stringValue()
        if (!background.isNullOrBlank() && GradientParser.parse(background) == null) {
            view.setBackgroundColor(ColorParser.parseColor(background))
        }
        baseViewModel.onClick?.let { action -> view.setOnClickListener { template.dispatch(action) } }
    }

    fun markDirty() {
        view.requestLayout()
    }

    /** A hook of the node (e.g. onLottieAnimationEnd) is an action like a click. */
    fun handleJSLogicScript(script: Any?, template: Template) {
        template.dispatch(script)
    }

    /** Exposure: logged, nothing is sent anywhere. */
    @Suppress("UNUSED_PARAMETER")
    fun traceShow(template: Template, vm: BaseViewModel) {
        Log.i("MagicCube", "show ${vm.type}")
    }
}
