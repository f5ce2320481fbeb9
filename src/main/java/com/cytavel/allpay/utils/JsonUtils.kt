package com.cytavel.allpay.utils

import com.alibaba.fastjson.JSON

object JsonUtils {
    fun toJson(value: Any?): String = JSON.toJSONString(value)

    fun <T> parseList(json: String?, clazz: Class<T>): List<T>? = JSON.parseArray(json, clazz)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? = JSON.parseObject(json, clazz)
}
