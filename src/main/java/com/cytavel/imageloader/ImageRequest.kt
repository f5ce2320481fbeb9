package com.cytavel.imageloader

/** What to load: the image's URL. */
class ImageRequest private constructor(val url: String) {
    companion object {
        @JvmStatic
        fun create(url: String): ImageRequest = ImageRequest(url)
    }
}
