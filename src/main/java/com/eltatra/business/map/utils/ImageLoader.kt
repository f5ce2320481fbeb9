/*
 * Loads a URL into an image view with Glide, tied to the view's context; a null view is ignored.
 */
package com.eltatra.business.map.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    fun loadImage(imageView: ImageView?, url: String?) {
        imageView ?: return
        Glide.with(imageView.context).load(url).into(imageView)
    }
}
