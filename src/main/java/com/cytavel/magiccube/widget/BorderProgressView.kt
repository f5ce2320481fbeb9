// Plain stand-in for the maker's DSL engine (see WORKING.md): a rounded progress bar, its track and
// its filled part each a plain colour or a gradient.
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Draws the track, then the filled bar over it. Each setter only stores its value and calls
 * invalidate, so the change shows on the next onDraw.
 */
class BorderProgressView(context: Context) : View(context) {

    private var max = 100
    private var progress = 0
    /**
     * Null until setBackgroundGradient is called, and while it is null no track is drawn.
     */
    private var track: GradientDrawable? = null
    private var bar = GradientDrawable().apply { setColor(Color.GRAY) }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    fun setBackgroundGradient(gradient: GradientDrawable) {
        track = gradient
        invalidate()
    }

    fun setProgressGradient(gradient: GradientDrawable) {
        bar = gradient
        invalidate()
    }

    fun setProgressColor(color: Int) {
        bar = GradientDrawable().apply { setColor(color) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Using half the height as the corner radius gives both shapes semicircular ends.
        val radius = height / 2f
        track?.apply { cornerRadius = radius; setBounds(0, 0, width, height); draw(canvas) }
        // A max of zero or less skips the bar, which also keeps the division below from dividing
        // by zero; the track is still drawn.
        if (max <= 0) return
        bar.cornerRadius = radius
        // The progress is clamped and then scaled with integer arithmetic: width 200, progress 30
        // and max 100 give 200*30/100 = 60 px, and progress 150 clamps to 100 and fills the whole
        // width.
        bar.setBounds(0, 0, width * progress.coerceIn(0, max) / max, height)
        bar.draw(canvas)
    }
}
