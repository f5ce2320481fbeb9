/*
 * Holds the string keys for page-jump parameters that are passed as a Map, so the sending page and
 * the receiving page read each value under the same key.
 */
package com.cytavel.platform.balance.model

/**
 *  类名：PBParamKey
 *  功 能：balance：页面跳转传参Key（用于设置当参数是Map时的Key）
 */
object PBParamKey {
    const val GUID = "guid"
    /*提现详情：明细方向*/
    const val DIRECTION = "direction"
    /*提现详情：创建时间*/
    const val CREATE_DATE = "createDate"
    /*提现详情：完成时间*/
    const val FINISH_TIME = "finishTime"
    /*提现详情：申请批次号*/
    const val APPLY_NO = "applyNo"
    /*提现详情：资金交易单号*/
    const val FUND_TRADE_NO = "fundTradeNo"
    /**
     * 账户明详情：从哪个页面过去
     */
    const val FROM_PAGE = "fromPage"
    /**
     * 账单详情：传递完整的账单明细信息
     */
    const val BILL_DETAIL_INFO = "billDetailInfo"
}
