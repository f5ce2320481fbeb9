package com.eltatra.business.map.marker.generator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.eltatra.business.map.marker.model.RoverMapMarkerItem
import com.eltatra.business.repo.model.entity.StyleJson

/**
 * Finishes a marker snapshot. Gen type 0 keeps it; 1 puts the route number (index + 1) in a badge
 * above it; 2 puts the track's number (trackIndex, with "D<trackDay>" on a segment's first point)
 * in a badge of the track colour.
 */
object MarkerBitmapGenerator {
    const val GEN_PLAIN = 0
    const val GEN_ROUTE_INDEX = 1
    const val GEN_TRACK_INDEX = 2

    fun generate(context: Context, bitmap: Bitmap, genType: Int, index: Int, rotate: Float, styleJson: StyleJson?, item: RoverMapMarkerItem): Bitmap {
        val label = when (genType) {
            GEN_ROUTE_INDEX -> "${index + 1}"
            GEN_TRACK_INDEX -> (styleJson?.trackDay?.let { "D$it·" } ?: "") + (styleJson?.trackIndex ?: 0)
            else -> return bitmap
        }
        val density = context.resources.displayMetrics.density
        val badge = 18 * density
        val out = Bitmap.createBitmap(maxOf(bitmap.width, (badge * label.length / 2 + badge).toInt()), bitmap.height + badge.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawBitmap(bitmap, (out.width - bitmap.width) / 2f, badge, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = runCatching { Color.parseColor(styleJson?.trackColor) }.getOrDefault(Color.parseColor("#00AEFF"))
        val half = (badge * label.length / 2 + badge) / 2
        canvas.drawRoundRect(out.width / 2f - half, 0f, out.width / 2f + half, badge, badge / 2, badge / 2, paint)
        paint.color = Color.WHITE
        paint.textSize = 11 * density
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(label, out.width / 2f, badge * 0.72f, paint)
        return out
    }
}
