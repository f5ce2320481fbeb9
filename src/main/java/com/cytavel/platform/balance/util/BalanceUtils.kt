/*
 * Small helpers for the balance pages: the token-error test, state-view image loading and map
 * conversion.
 */
package com.cytavel.platform.balance.util

import android.content.Context
import com.bumptech.glide.Glide
import com.cytavel.networking.http.core.RetrofitFactory
import com.cytavel.ui.widget.HMUIStateView

object ErrorCodeUtils {
    /** 未登录或token失效 */
    fun isTokenError(code: Int) = code == RetrofitFactory.NOT_LOGIN
}

object StateViewUtils {
    /** 状态页图片 */
    fun loadStateImage(view: HMUIStateView, context: Context, url: String) {
        // The application context keeps the load from being tied to the activity that was passed
        // in.
        Glide.with(context.applicationContext).load(url).into(view.imageView)
    }
}

object MapUtils {
    /** Keys become strings; a null map gives an empty one. */
    fun asStringMap(map: Map<*, *>?): Map<String, Any?> = map?.entries?.associate { it.key.toString() to it.value } ?: emptyMap()

    fun toStringMap(map: Map<String, String>?): Map<String, String>? = map?.let { HashMap(it) }
}
