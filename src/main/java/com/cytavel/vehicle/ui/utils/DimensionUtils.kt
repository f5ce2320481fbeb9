package com.cytavel.vehicle.ui.utils

import android.content.Context
import android.content.res.Resources

/**
 * dp to px, rounded to the nearest pixel: with the system density, or with a context's density
 * (the system's when the context is null).
 */
object DimensionUtils {
    fun dpToPx(dp: Double): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5).toInt()
    fun dpToPx(dp: Int): Int = dpToPx(dp.toDouble())
    fun dp2px(dp: Int): Int = dpToPx(dp.toDouble())
    fun dp(dp: Int): Int = dpToPx(dp.toDouble())
    fun dp2px(context: Context?, dp: Float): Int =
        ((context?.resources ?: Resources.getSystem()).displayMetrics.density * dp + 0.5f).toInt()
}

val Int.dp: Int get() = DimensionUtils.dpToPx(this)

@get:JvmName("dp2pxProperty")
val Int.dp2px: Int get() = DimensionUtils.dpToPx(this)

@JvmName("dp2pxOf")
fun Int.getDp2px(): Int = DimensionUtils.dpToPx(this)

fun getDp2px(dp: Int): Int = DimensionUtils.dpToPx(dp)
