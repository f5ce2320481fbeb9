/*
 * Deferred action for a login response: on success it saves the returned user through the service
 * and reports that user; on failure it falls back to the userInfo passed in.
 */
package com.eltatra.business.service

import android.util.Log
import com.cytavel.networking.http.core.HiResponse
import com.eltatra.business.model.RoverUserInfo

/**function: 回调*/
internal class LoginUserCallback(
    private val res: HiResponse<RoverUserInfo>,
    private val service: RoverService,
    private val callback: (RoverUserInfo?) -> Unit,
    private val userInfo: RoverUserInfo?
) : () -> Unit {
    override fun invoke() {
        if (res.isSuccess) {
            service.saveUserInfo(res.data)

            val guid = service.getUserInfo()?.xinYuanData?.guid
            Log.d("rover", "login guld = $guid")

            // Reports the user read back from the service after saveUserInfo, not res.data itself.
            callback.invoke(service.getUserInfo())
        } else {
            callback.invoke(userInfo)
        }
    }
}
