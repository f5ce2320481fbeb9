/*
 * Pairs each payment failure case with a numeric code and a message; the handlers pass both values
 * to their error callbacks.
 */
package com.cytavel.allpay.agentpay.contanst

enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {

    NOT_LOGIN(103, "用户未登录"),
    ORDER_HAS_PAYED(4001, "订单已支付"),
    USER_CANCEL(-1003, "已取消支付"),
    CONFIRM_PAY_SERVER_ERROR(-1004, "网络异常，请稍后重试"),
    TOKEN_OR_BALANCE_STATUS_FAILED(-1005, "支付失败"),
    PARAMS_ERROR(-1006, "参数错误"),
    NOT_INSTALL_APP(-1007, "您未安装该APP，请使用其他方式支付"),

    /**
     * Shares its message with USER_CANCEL, so only the code tells the two cases apart.
     */
    CLOSE_BY_OUT(-1100, "已取消支付"),
    //未知错误
    UNKNOWN_ERROR(-10000, "支付失败")
}
