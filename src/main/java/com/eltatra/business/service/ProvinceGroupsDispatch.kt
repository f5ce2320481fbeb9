/*
 * Reports the service's province groups as a success, read when invoked rather than when built.
 */
package com.eltatra.business.service

import com.eltatra.support.scope.model.ProvinceGroup

internal class ProvinceGroupsDispatch(
    private val callback: (Boolean, List<ProvinceGroup>?) -> Unit,
    private val service: RoverService,
) : () -> Unit {
    override fun invoke() {
        callback(true, service.provinceGroups)
    }
}
