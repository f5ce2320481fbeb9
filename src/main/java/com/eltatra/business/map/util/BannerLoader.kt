package com.eltatra.business.map.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.magiccube.widget.banner.Banner

/** Fills the banner with one picture per entry: a URL, or a drawable id written as a number. */
object BannerLoader {
    fun loadBanner(banner: Banner?, context: Context, urls: ArrayList<String>) {
        banner ?: return
        banner.setPages(urls.map { url ->
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                val resId = url.toIntOrNull()
                if (resId != null) setImageResource(resId) else Glide.with(context).load(url).into(this)
                tag = url
            }
        })
    }
}
