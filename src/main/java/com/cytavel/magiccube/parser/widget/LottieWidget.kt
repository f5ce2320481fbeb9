/*
 * Renders a Lottie animation from a LottieViewModel. render resolves each setting through the
 * Template and hides the view when the source is blank. It applies progress bounds only when the
 * observer reports a change, and loads a composition only when the source differs from the last
 * one loaded. One shared listener sends animation start and end to the view model's script
 * handlers. playWithProgress lets callers replay a clamped range on the main thread.
 */
package com.cytavel.magiccube.parser.widget

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.utils.LayoutUtils
import com.cytavel.magiccube.utils.LottieLoader
import com.cytavel.allpay.utils.MainThreadUtils
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.SafeLottieAnimationView
import java.lang.ref.WeakReference

internal class LottieWidget(context: Context) : BaseWidget<SafeLottieAnimationView>(context) {

    override fun initView() = SafeLottieAnimationView(context).apply {
        // The view loops forever (-1) until render sets the repeat mode.
        repeatCount = -1
    }

    /**
     * Source of the last composition that loaded with a non-null result. render compares against
     * it so an unchanged source is not reloaded. A load that yields null leaves it unchanged, so
     * the next render tries again.
     */
    private var curSrc: String? = null

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        baseViewModel as? LottieViewModel ?: return

        val src = template.resolve(baseViewModel.src).stringValue()
        // A blank source makes the view INVISIBLE, which keeps its layout space unlike GONE, and
        // skips the rest of render.
        if (src.isNullOrBlank()) {
            view.visibility = View.INVISIBLE
            return
        } else {
            view.visibility = View.VISIBLE
        }

        // The observer reports whether the resolved value differs from the previous one, so
        // setMinAndMaxProgress runs only when a bound changes. Missing bounds default to the full
        // range 0 to 1.
        val initMinProgressResult = propertiesObserver.inject(
            "initMinProgress",
            template.resolve(baseViewModel.initMinProgress)
        )
        val initMinProgressChanged = initMinProgressResult.changed
        val initMinProgress = initMinProgressResult.newFloatValue() ?: 0f

        val initMaxProgressResult = propertiesObserver.inject(
            "initMaxProgress",
            template.resolve(baseViewModel.initMaxProgress)
        )
        val initMaxProgressChanged = initMaxProgressResult.changed
        val initMaxProgress = initMaxProgressResult.newFloatValue() ?: 1f

        if (initMinProgressChanged || initMaxProgressChanged) {
            view.setMinAndMaxProgress(initMinProgress, initMaxProgress)
        }

        // A repeat of 1 plays once (repeat count 0). Any other value, including null, loops
        // forever.
        view.repeatCount = if (baseViewModel.repeat == 1) 0 else -1

        // The one lazily created listener is pointed at the current view model and template before
        // it is registered.
        lottieAnimatorListener.initParams(this, baseViewModel, template)
        view.addAnimatorListener(lottieAnimatorListener)

        // With adjust, the view takes its bounds from the content and stretches to fit. Otherwise
        // the Yoga node's layout is applied from the source and the layout model.
        val adjust = template.resolve(baseViewModel.adjust).booleanValue() ?: false
        if (adjust) {
            view.adjustViewBounds = true
            view.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            LayoutUtils.applyLayout(nodeAdapter?.yogaNode(), src, baseViewModel.layout)
        }

        // load lottie animation
        if (!src.isNullOrBlank() && curSrc != src) {
            if (adjust) {
                // The two branches differ only in that adjust mode also calls markDirty after
                // playback starts.
                LottieLoader.load(context, src) {
                    if (it == null) return@load
                    curSrc = src
                    view.composition = it
                    view.playAnimation()
                    markDirty()
                }
            } else {
                LottieLoader.load(context, src) {
                    if (it == null) return@load
                    curSrc = src
                    view.composition = it
                    view.playAnimation()
                }
            }
        }

        // This runs last, so a recognized fit overrides the FIT_XY set in the adjust branch. With
        // no recognized fit, adjust keeps FIT_XY and otherwise FIT_CENTER is used.
        view.scaleType = when (template.resolve(baseViewModel.fit).stringValue()) {
            "fill" -> ImageView.ScaleType.FIT_XY
            "cover" -> ImageView.ScaleType.CENTER_CROP
            "contain" -> ImageView.ScaleType.CENTER_INSIDE
            else -> if (adjust) ImageView.ScaleType.FIT_XY else ImageView.ScaleType.FIT_CENTER
        }
    }

    /**
     * @param min 0~1
     * @param max 0~1
     */
    internal fun playWithProgress(min: Float, max: Float) {
        // Both bounds are clamped to 0..1 before use; for example, min -0.2 and max 1.5 become 0
        // and 1. The view is changed only on the main thread.
        MainThreadUtils.runOnMainThread {
            val minProgress = when {
                min < 0 -> 0f
                min > 1 -> 1f
                else -> min
            }
            val maxProgress = when {
                max < 0 -> 0f
                max > 1 -> 1f
                else -> max
            }
            view.setMinAndMaxProgress(minProgress, maxProgress)
            view.playAnimation()
        }
    }

    private val lottieAnimatorListener by lazy { LottieAnimatorListener() }

    /**
     * Sends the animation's start and end to the view model's script hooks; cancel and repeat do
     * nothing.
     */
    private class LottieAnimatorListener : Animator.AnimatorListener {

        private var vm: LottieViewModel? = null

        /**
         * Until this runs, each callback returns without acting.
         */
        fun initParams(lottieWidget: LottieWidget, vm: LottieViewModel, template: Template) {
            // The widget and template are held weakly, so the listener alone does not keep them
            // reachable. Once either is collected, callbacks return silently. The view model is
            // held strongly.
            weakWidget = WeakReference(lottieWidget)
            this.vm = vm
            weakTemplate = WeakReference(template)
        }

        private var weakWidget: WeakReference<LottieWidget>? = null // lottie对应的widget
        private var weakTemplate: WeakReference<Template>? = null

        override fun onAnimationEnd(animation: Animator) {
            val widget = weakWidget?.get() ?: return
            val nonNullTemplate = weakTemplate?.get() ?: return
            val nonNullVm = vm ?: return
            widget.handleJSLogicScript(nonNullVm.onLottieAnimationEnd, nonNullTemplate)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            val widget = weakWidget?.get() ?: return
            val nonNullTemplate = weakTemplate?.get() ?: return
            val nonNullVm = vm ?: return
            widget.handleJSLogicScript(nonNullVm.onLottieAnimationStart, nonNullTemplate)
        }
    }
}
