/*
 * Draws a QR code into a BorderImageView. doRender sets both layout sides to the model size, which
 * makes the view square. render then resolves the content and logo through the template. With no
 * logo, the code is made at once at the node's width. With a logo, Glide loads it asynchronously
 * and the code is drawn with the logo in the callback. Blank content draws nothing.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.bundlelibrary.util.QRCodeUtil
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderImageView

internal class QRCodeWidget(context: Context) : BaseWidget<BorderImageView>(context) {

    override fun initView(): BorderImageView {
        return viewEngine.createView(context) as BorderImageView
    }

    override fun doRender(baseViewModel: BaseViewModel, template: Template) {
        // A model that is not a QRCodeModel returns before super.doRender, so the base layout step
        // is skipped as well.
        val model = baseViewModel as? QRCodeModel ?: return

        baseViewModel.layout?.height = model.size
        baseViewModel.layout?.width = model.size

        super.doRender(baseViewModel, template)
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)

        val model = baseViewModel as? QRCodeModel ?: return

        val content = template.resolve(model.content).asString()
        val logo = template.resolve(model.logo).asString()

        if (content.isNullOrBlank()) {
            return
        }
        if (logo.isNullOrBlank()) {

            // Reads the width value of the node's Yoga layout. It is 0 when the adapter or node is
            // missing, and then no bitmap is drawn.
            var width = nodeAdapter?.yogaNode()?.width?.value?.toInt() ?: 0
            if (width > 0) {
                val bitmap = QRCodeUtil.createQRCode(content, width)
                // A null or recycled bitmap is skipped, so the view keeps its earlier image.
                if (bitmap != null && !bitmap.isRecycled) {
                    view.setImageBitmap(bitmap)
                }
            }
            return
        }

        // Load the logo first, then draw it into the QR code
        Glide.with(context).load(logo).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
                // The width is read again when the logo arrives, so the value used is the one
                // current at that time.
                var width = nodeAdapter?.yogaNode()?.width?.value?.toInt() ?: 0
                if (width > 0 && resource != null && !resource.isRecycled) {
                    val bitmap = QRCodeUtil.createQRCodeWithLogo(content, width, resource)
                    if (bitmap != null && !bitmap.isRecycled) {
                        view.setImageBitmap(bitmap)
                    }
                }
            }
        })
    }


}
