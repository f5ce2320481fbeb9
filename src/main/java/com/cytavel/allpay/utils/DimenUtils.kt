/*
 * Converts layout units to pixels using the current display metrics, and reads the screen width
 * and height in pixels.
 */
package com.cytavel.allpay.utils

import android.app.Activity
import android.content.Context
import kotlin.math.ceil
import kotlin.math.roundToInt

internal object DimenUtils {

    /**
     * Scales by widthPixels / 750 and rounds, e.g. width 1080 and rpx 100 give 144.
     */
    fun rpxToPx(context: Context, rpx: Int) = (context.resources.displayMetrics.widthPixels / 750f * rpx).roundToInt()

    fun dpToPx(context: Context, dp: Float) = ceil(context.resources.displayMetrics.density * dp + 0.5f).toInt()

    fun getScreenWidth(activity: Activity) = activity.resources.displayMetrics.widthPixels

    fun getScreenHeight(activity: Activity) = activity.resources.displayMetrics.heightPixels

    fun getDisplayWidth(context: Context) = context.resources.displayMetrics.widthPixels
}
