// Plain stand-in for the maker's DSL engine (see WORKING.md): the template nodes, read by fastjson.
// Fields that the widgets pass to Template.resolve hold `${…}` expressions or plain values.
package com.cytavel.magiccube.model.contractmodel

class Layout {
    var width: String? = null
    var height: String? = null
}

class Style {
    var background: String? = null
    var color: String? = null
    var fontSize: String? = null
}

open class BaseViewModel {
    var type: String? = null
    var layout: Layout? = Layout()
    var style: Style? = null
    var onClick: Any? = null
}

class TextViewModel : BaseViewModel() {
    var text: Any? = null
}

class ImageViewModel : BaseViewModel() {
    var src: Any? = null
}

class LottieViewModel : BaseViewModel() {
    var src: Any? = null
    var initMinProgress: Any? = null
    var initMaxProgress: Any? = null
    var adjust: Any? = null
    var fit: Any? = null
    var repeat: Int? = null
    var onLottieAnimationStart: Any? = null
    var onLottieAnimationEnd: Any? = null
}

class ProgressViewModel : BaseViewModel() {
    var maxProgress: Any? = null
    var progress: Any? = null
    var progressColor: Any? = null
}

class QRCodeModel : BaseViewModel() {
    var size: String? = null
    var content: Any? = null
    var logo: Any? = null
}
