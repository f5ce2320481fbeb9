/*
 * Host location data; every value may be null.
 */
package com.cytavel.allpay.init

/**
 * 定位信息
 */
interface PayLocationProvider {
    fun getCityCode(): String?

    fun getCityName(): String?

    fun getLatitude(): Double?

    fun getLongitude(): Double?
}
