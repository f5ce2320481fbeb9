/*
 * The body is eventType, which is 0 unless set, plus deliveryActivateInfo with free-form
 * parameters; the annotation names the action it is sent under.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue

/** A growth (activation/start) report. */
@ActionValue("rover.asaReport")
class ASAReportRequest {
    var eventType: Int = 0
    var deliveryActivateInfo: DeliveryActivateInfo? = null
}
