/*
 * Serializes the given province item to JSON with fastjson and stores it in the cache under a
 * fixed key.
 */
package com.eltatra.business.fragment

import com.alibaba.fastjson.JSON
import com.eltatra.support.scope.cache.CacheStore
import com.eltatra.support.scope.model.ProvinceItem

fun saveDefaultCity(item: ProvinceItem) {
    CacheStore.instance.put("rover-default-city", JSON.toJSONString(item))
}
