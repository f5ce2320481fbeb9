/*
 * Delivers a recruitment response to its callback: true with the response data on success,
 * otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RecruitmentData

internal class RecruitmentDispatch(
    private val res: HiResponse<RecruitmentData>,
    private val callback: (Boolean, RecruitmentData?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            callback(true, res.data)
        } else {
            callback(false, null)
        }
    }
}
