/*
 * Starts loading province data from a cached file URL: a non-empty URL is fetched through
 * FileCache, and the fetched file is handled by CacheFileDownloadCallback.
 */
package com.eltatra.business.service

import com.cytavel.magiccube.utils.StringUtils
import com.eltatra.support.scope.cache.FileCache
import com.eltatra.support.scope.model.ProvinceGroup

internal class ProvinceCacheLoader(
    private val service: RoverService,
    private val callback: (Boolean, List<ProvinceGroup>?) -> Unit,
) : (Boolean, String?) -> Unit {
    override fun invoke(exists: Boolean, cachedUrl: String?) {
        // With an empty or null URL this class fetches nothing and never calls the callback, and
        // the exists flag is not read.
        if (StringUtils.isNotEmpty(cachedUrl)) {
            FileCache.getInstance().fetch(cachedUrl!!, CacheFileDownloadCallback(service, callback))
        }
    }
}
