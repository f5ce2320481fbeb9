/*
 * Deferred action that passes the userInfo captured at construction to the callback, with no
 * response to check.
 */
package com.eltatra.business.service

import com.eltatra.business.model.RoverUserInfo

/**function: 回调*/
internal class UserInfoCallback(
    private val callback: (RoverUserInfo?) -> Unit,
    private val userInfo: RoverUserInfo?
) : () -> Unit {
    override fun invoke() {
        callback.invoke(userInfo)
    }
}
