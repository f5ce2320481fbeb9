package com.cytavel.allpay.sign.model

enum class SignCommonError(val code: Int, val msg: String) {
    UNSUPPORTED_ERROR(-2001, "当前渠道不支持签约"),
    USER_CANCEL(-2002, "已取消签约"),
    TIMEOUT(-2003, "签约结果查询超时")
}
