/*
 * Gathers image and network helpers. loadBitmap hands a Glide-decoded bitmap or null to a
 * callback, and downloadFile streams a URL into a file through the shared OkHttp client and
 * reports success as a boolean. formatCount shortens counts with K and W suffixes, and getUrlPath
 * extracts a URL's path.
 */
package com.eltatra.support.scope.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.networking.http.core.RetrofitFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.floor
import okhttp3.Request

object ImageLoader {

    /**
     * 异步加载Bitmap
     * @param context 上下文
     * @param url 图片URL
     * @param callback 回调函数，参数为加载完成的Bitmap（可能为null）
     */
    fun loadBitmap(context: Context, url: String?, callback: (Bitmap?) -> Unit) {
        // A null or empty URL calls back at once on the caller's thread, without starting Glide.
        if (url.isNullOrEmpty()) {
            callback(null)
            return
        }

        Glide.with(context)
            .load(url)
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: GlideAnimation<in Bitmap>?) {
                    callback(resource)
                }

                // A failed load calls back with null.
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    callback(null)
                }
            })
    }

    /**
     * execute() blocks, so call this off the main thread. saveFile is opened as the output file
     * and overwritten.
     */
    fun downloadFile(fileUrl: String?,saveFile: File?):Boolean {
        if (fileUrl == null) {
            return false
        }
        val client = RetrofitFactory.client
        val request = Request.Builder()
            .url(fileUrl)
            .build()
        try {
            // use closes the response on the early return and on errors. A non-2xx status becomes
            // an IOException, so the catch below reports false.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Unexpected code $response")
                // 获取响应体的字节流
                response.body!!.byteStream().use { inputStream ->
                    // 将字节流保存到本地文件
                    FileOutputStream(saveFile).use { outputStream ->
                        val buffer = ByteArray(2048)
                        var bytesRead: Int
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                    }
                }
                // This is reached only after the whole body has been copied.
                return true
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            Log.d("rover", "mm = " + Log.getStackTraceString(ex))
        }
        return false
    }

    fun formatCount(count: Int): String {
        // Counts are truncated, not rounded: 1999 gives 1.9K, 1000 gives 1.0K and then 1K, and
        // 12345 gives 1.2W. Anything below 1000, negatives included, prints as is.
        return if (count < 1000) "$count"
        else if (count < 10000) ("%.1f".format(floor(count / 1000.0 * 10.0) / 10.0) + "K").replace(
            ".0K",
            "K"
        )
        else ("%.1f".format(floor(count / 10000.0 * 10.0) / 10.0) + "W").replace(".0W", "W")
    }


    fun getUrlPath(url: String): String? {
        try {
            val uri = Uri.parse(url)
            return uri.path
        } catch (e: Exception) {
            return null
        }
    }
}
