package com.cytavel.configcenterclient.abtest

/** Gives the config centre the device id it reports. */
interface DeviceIdProvider {
    fun getDeviceId(): String?
}

/** Gives the config centre the signed-in account's id. */
interface AccountIdProvider {
    fun getAccountId(): String?
}

/** Gives the config centre the current city. */
interface CityProvider {
    fun getCityCode(): String?
    fun getCityName(): String?
}
