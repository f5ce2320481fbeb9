package com.cytavel.allpay.sign.handler

import com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PfpManageRouteHandlerTest {
    @Test
    fun payRoutesAreRegistered() {
        val app = RuntimeEnvironment.getApplication()
        val route = { path: String -> UriRequest(app, "examplepet://app.example$path").apply { start() }.resultCode }
        assertEquals(UriResult.CODE_NOT_FOUND, route("/pfp_manage"))
        assertEquals(UriResult.CODE_SUCCESS, route("/zhima/apso/success"))
        assertEquals(HBSignCommonReturnActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
