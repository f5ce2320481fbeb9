package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.LabelItem

class QueryOptionByGuidsResult {
    var dataList: List<Entry>? = null

    /** The options of one queried guid. */
    class Entry {
        var guid: String? = null
        var labelList: List<LabelItem>? = null
    }
}
