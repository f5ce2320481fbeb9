package com.cytavel.allpay.utils

import android.app.Activity
import android.content.Context

object DimenUtils {
    fun getScreenWidth(activity: Activity) = activity.resources.displayMetrics.widthPixels

    fun getScreenHeight(activity: Activity) = activity.resources.displayMetrics.heightPixels

    fun getDisplayWidth(context: Context) = context.resources.displayMetrics.widthPixels

    fun dp(context: Context, dp: Float) = DimenUtils2.dpToPx(context, dp)
}
