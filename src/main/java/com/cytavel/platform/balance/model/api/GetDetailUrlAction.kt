package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * 钱包 配置详情URL
 */
@ActionValue(value = "account.detail.url")
class GetDetailUrlAction: BaseBalanceAction() {

    /**
     * 请求来源页面
     */
    var fromPage: String? = null

}
