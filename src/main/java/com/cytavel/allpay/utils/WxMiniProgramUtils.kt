/*
 * Picks a WeChat mini program request type of 0, 1 or 2 from stored preferences and turns it into
 * a display label. The stored choice is ignored unless the checkout flag is explicitly false.
 */
package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.allpay.init.AllPayHolder

object WxMiniProgramUtils {
    @JvmStatic
    fun getWxMiniProgramRequestType(context: Context): Int {
        val innerConfig = AllPayHolder.get()
        // A null config is not equal to false, so it also forces type 0.
        val isPublicBeta = innerConfig?.isCheckoutEnabled != false
        if (isPublicBeta) {
            return 0
        }
        val sp = context.getSharedPreferences("HBWxMiniProgram", Context.MODE_PRIVATE)
        val value = sp.getInt("wxMiniProgramRequestTypeIndex", 0)
        return when (value) {
            0, 1, 2 -> value
            else -> 0
        }
    }

    fun getWxMiniProgramLabel(context: Context, wxAppId: String?): String {
        val type = getWxMiniProgramRequestType(context)
        val process = when (type) {
            0 -> "正式版"
            1 -> "开发版"
            2 -> "预览版"
            else -> return "微信"
        }
        // For example, stored index 1 with id "abc" gives "微信(abc)-开发版小程序".
        return "微信($wxAppId)-${process}小程序"
    }
}
