// Plain stand-in for the maker's DSL engine (see WORKING.md). loadByUrl fetches a template through the
// shared OkHttp client: {"nodes": [{"type": "text", "text": "${title}", "layout": {...}, "style": {...},
// "onClick": {"type": "callNativePro" | "nativeEvent", "method": "...", "params": {...}}}, ...]}.
// The nodes are laid out in order, top to bottom; `${…}` reads the data map (page data first, then data).
package com.cytavel.magiccube.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.parser.widget.ButtonWidget
import com.cytavel.magiccube.parser.widget.ImageWidget
import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.parser.widget.OnWidgetAttachToWindowChangedHandler
import com.cytavel.magiccube.parser.widget.ProgressWidget
import com.cytavel.magiccube.parser.widget.QRCodeWidget
import com.cytavel.magiccube.parser.widget.SafeBottomWidget
import com.cytavel.magiccube.parser.widget.TagWidget
import com.cytavel.magiccube.parser.widget.TextWidget
import com.cytavel.magiccube.v2.click.ClickNotifier
import com.cytavel.magiccube.v2.component.MagicCubeComponent
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.networking.http.core.RetrofitFactory
import com.sankuai.waimai.router.service.ServiceLoader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class MagicBoxLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ClickNotifier {

    /** The page's side of the template's actions. */
    interface NativeListener {
        fun onCallNativePro(params: Map<String, Any>, notifier: ClickNotifier)
        fun onNativeEvent(params: Map<String, Any>)
    }

    interface LoadListener {
        fun onLoadSuccess()
        fun onLoadFailure(message: String)
    }

    private var nativeListener: NativeListener? = null
    private var template: Template? = null
    private val widgets = ArrayList<Pair<BaseWidget<*>, BaseViewModel>>()

    init {
        orientation = VERTICAL
    }

    fun loadByUrl(
        url: String,
        data: Map<String, Any?>?,
        pageData: Map<String, Any?>?,
        nativeListener: NativeListener?,
        loadListener: LoadListener?
    ) {
        val main = Handler(Looper.getMainLooper())
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            loadListener?.onLoadFailure("bad template url: $url")
            return
        }
        RetrofitFactory.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { loadListener?.onLoadFailure("template $url: ${e.message}") }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                val json = try {
                    JSON.parseObject(body)
                } catch (e: RuntimeException) {
                    null
                }
                main.post {
                    if (json == null) {
                        loadListener?.onLoadFailure("template $url: ${response.code}")
                    } else {
                        show(json, HashMap<String, Any?>().apply {
                            pageData?.let { putAll(it) }
                            data?.let { putAll(it) }
                        }, nativeListener)
                        loadListener?.onLoadSuccess()
                    }
                }
            }
        })
    }

    override fun notifyEvent(name: String, data: Map<String, Any?>) {
        val tpl = template ?: return
        tpl.data[name] = data
        widgets.forEach { (widget, vm) -> widget.render(vm, tpl) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun show(json: JSONObject, data: MutableMap<String, Any?>, listener: NativeListener?) {
        removeAllViews()
        widgets.clear()
        nativeListener = listener
        val tpl = Template(data) { action ->
            when (action["type"]) {
                "callNativePro" -> nativeListener?.onCallNativePro(action, this)
                "nativeEvent" -> nativeListener?.onNativeEvent(action)
            }
        }
        template = tpl
        for (i in 0 until (json.getJSONArray("nodes")?.size ?: 0)) {
            val node = json.getJSONArray("nodes").getJSONObject(i)
            val type = node.getString("type") ?: continue
            val kind = TYPES[type]
            if (kind == null) {
                ServiceLoader.load(MagicCubeComponent::class.java).get(type)
                    ?.let { addView(it.createView(context, node, tpl)) }
                continue
            }
            val widget = kind.first(context) as BaseWidget<View>
            val vm = node.toJavaObject(kind.second)
            OnWidgetAttachToWindowChangedHandler<View>().also {
                it.init(vm, tpl, widget)
                widget.view.addOnAttachStateChangeListener(it)
            }
            addView(widget.view)
            widget.render(vm, tpl)
            widgets.add(widget to vm)
        }
    }

    private companion object {
        val TYPES: Map<String, Pair<(Context) -> BaseWidget<*>, Class<out BaseViewModel>>> = mapOf(
            "text" to ({ c: Context -> TextWidget(c) } to TextViewModel::class.java),
            "button" to ({ c: Context -> ButtonWidget(c) } to TextViewModel::class.java),
            "image" to ({ c: Context -> ImageWidget(c) } to ImageViewModel::class.java),
            "lottie" to ({ c: Context -> LottieWidget(c) } to LottieViewModel::class.java),
            "progress" to ({ c: Context -> ProgressWidget(c) } to ProgressViewModel::class.java),
            "qrcode" to ({ c: Context -> QRCodeWidget(c) } to QRCodeModel::class.java),
            "safeBottom" to ({ c: Context -> SafeBottomWidget(c) } to BaseViewModel::class.java),
            "tag" to ({ c: Context -> TagWidget(c) } to BaseViewModel::class.java)
        )
    }
}
