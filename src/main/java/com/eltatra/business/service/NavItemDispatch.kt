/*
 * Unwraps a navigation response for its callback: on success it passes true with the navbar item
 * list, otherwise false with null.
 */
package com.eltatra.business.service

import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.repo.model.entity.RoverNavItem
import com.eltatra.business.repo.model.entity.RoverNavItemResult

internal class NavItemDispatch(
    private val res: HiResponse<RoverNavItemResult>,
    private val callback: (Boolean, List<RoverNavItem>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            // Only the item list is forwarded, and the wrapping result object stays here.
            callback(true, res.data.navbarItemList)
        } else {
            callback(false, null)
        }
    }
}
