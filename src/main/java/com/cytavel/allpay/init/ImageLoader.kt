/*
 * Host-supplied image loading: a drawable for a URL, possibly null, or a URL shown in an
 * ImageView.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * 图片加载
 */
interface ImageLoader {
    fun loadDrawable(context: Context, url: String): Drawable?

    fun displayImage(context: Context, url: String, imageView: ImageView)
}
