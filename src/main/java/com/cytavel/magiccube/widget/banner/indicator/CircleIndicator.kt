/*
 * Draws a row of dots, one per page, the selected one white and the rest grey. Each dot sits in a
 * square cell four radii wide, with a 3 dp radius: at density 2 the radius is 6 px, so 3 pages
 * measure 72 × 24 px, with dot centres at x = 12, 36 and 60.
 */
package com.cytavel.magiccube.widget.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** One dot per page; the current page's dot is white, the others grey. */
class CircleIndicator(context: Context) : View(context) {
    private val radius = 3 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var count = 0
        private set
    var current = 0
        private set

    fun setCount(count: Int) {
        this.count = count
        requestLayout()
    }

    fun select(position: Int) {
        current = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored and the size depends only on count, which is why setCount
        // calls requestLayout.
        setMeasuredDimension((radius * 4 * count).toInt(), (radius * 4).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.GRAY
            canvas.drawCircle(radius * (2 + 4 * i), radius * 2, radius, paint)
        }
    }
}
