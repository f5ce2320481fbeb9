/*
 * Free-form parameters keyed by name, with values of any type or null.
 */
package com.eltatra.business.repo.model.api

class DeliveryActivateInfo {
    var params: Map<String, Any?>? = null
}
