package com.cytavel.allpay.init

/**
 * 支付回跳 scheme
 */
class SchemePayConfig {
    var schemePath = ""
}
