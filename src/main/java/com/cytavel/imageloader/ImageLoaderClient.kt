package com.cytavel.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

/** Loads images through Glide. */
class ImageLoaderClient {
    companion object {
        /**
         * Loads the image and waits for it, so it must not run on the main thread. Null when the
         * load fails.
         */
        fun loadDrawable(request: ImageRequest, context: Context): Drawable? = try {
            Glide.with(context.applicationContext).load(request.url)
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
