package com.cytavel.platform.balance.model.response

/**
 * 账户记录的返回
 */
class BalanceRecordData {
    /**
     * 空白提示文案
     */
    var balanceDetailBlankMsg: String? = null
    /**
     * 开始记录的日期
     */
    var startDate: String? = null
    /**
     * 时间选择器控件DSL协议
     */
    var datePickerDSL: String? = null
    /**
     * 下面是否还有更多的数据
     */
    var hasMore: Boolean? = null
    /**
     * 所有按照月显示的记录
     */
    var balanceRecordsByMonth: List<BalanceRecordsByMonth>? = null
}
