/*
 * A shared listener that does nothing: it accepts and discards any user info, including null.
 */
package com.eltatra.business.service

import com.eltatra.business.model.RoverUserInfo

internal object EmptyUserInfoCallback : (RoverUserInfo?) -> Unit {
    override fun invoke(info: RoverUserInfo?) = Unit
}
