/*
 * Extracts labels from a query-by-guids response and hands them to the callback with a success
 * flag.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.map.model.LabelItem
import com.eltatra.business.repo.model.entity.QueryOptionByGuidsResult

internal class LabelItemDispatch(
    private val res: HiResponse<QueryOptionByGuidsResult>,
    private val callback: (Boolean, List<LabelItem>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // Only the first entry's labels are used. Null data, an empty list or missing labels
            // give null while still reporting success.
            val list = res.data?.dataList?.firstOrNull()?.labelList
            callback(true, list)
        } else {
            callback(false, null)
        }
    }
}
