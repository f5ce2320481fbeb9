package com.cytavel.platform.balance.helper.alipay

/**
 * 支付宝授权结果：resultStatus and memo of the raw map; resultCode and authCode read from its
 * "result" string (key=value pairs joined by &, values maybe in quotes when removeBrackets).
 */
internal class AuthResult(raw: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String? = raw?.get("resultStatus")
    val memo: String? = raw?.get("memo")
    val resultCode: String?
    val authCode: String?

    init {
        val fields = raw?.get("result").orEmpty().split("&").associate {
            val value = it.substringAfter("=", "")
            it.substringBefore("=") to if (removeBrackets) value.removeSurrounding("\"") else value
        }
        resultCode = fields["result_code"]
        authCode = fields["auth_code"]
    }
}
