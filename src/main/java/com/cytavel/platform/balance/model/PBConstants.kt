package com.cytavel.platform.balance.model

/**
 *  类名：PBConstants
 *  功 能：balance：常量类
 */
internal object PBConstants {
    /**
     * balance：SDK 版本
     */
    val sdkVersion = "1.6.0"
}
