/*
 * Holds gateway reply data for the balance pages; every field is nullable and starts null, so
 * readers must handle missing values.
 */
package com.cytavel.platform.balance.model.response

/** 一个月的记录及当月收支合计 */
class BalanceRecordsByMonth {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
    var records: List<BalanceRecord>? = null
}

/** 一条账户记录；direction 1 收入，2 支出 */
class BalanceRecord {
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
    var direction: Int? = null
    var type: Int? = null
    var title: String? = null
    var amount: String? = null
}

/** 页面的DSL模板地址 */
class DetailUrlData {
    var fromPage: String? = null
    /**
     * CommonDSLActivity picks the entry whose fromPage equals its route and renders its detailUrl.
     */
    var detailUrl: String? = null
}

class BankDetail {
    var bankCode: String? = null
    var bankName: String? = null
}

class BankCardData {
    /**
     * Read by the bank picker, where a null list shows no rows.
     */
    var bankList: List<BankDetail>? = null
}

class WithdrawRecordData {
    var hasMore: Boolean? = null
    var records: List<Map<String, Any>>? = null
}

class BillRecordData {
    var hasMore: Boolean? = null
    var records: List<Map<String, Any>>? = null
}
