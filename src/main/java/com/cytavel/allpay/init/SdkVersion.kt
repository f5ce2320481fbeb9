package com.cytavel.allpay.init

/**
 * SDK 版本信息
 */
object SdkVersion {
    /** SDK 版本号 */
    @JvmField
    val VERSION_NAME = "1.38.0"

    /** API 版本号 */
    @JvmField
    val API_VERSION = "1.2.0"
}
