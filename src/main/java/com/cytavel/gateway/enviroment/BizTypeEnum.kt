package com.cytavel.gateway.enviroment

/** The business lines of the gateway; each gets its own Retrofit from GatewayManager. */
enum class BizTypeEnum(val bizType: String) {
    PLATFORM("platform")
}
