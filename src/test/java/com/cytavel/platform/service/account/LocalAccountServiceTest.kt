package com.cytavel.platform.service.account

import com.cytavel.dbbundle.account.AccountDbManager
import com.cytavel.dbbundle.core.DBAccessorManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalAccountServiceTest {
    @Test
    fun startLoginSignsInAndTellsRegisteredObservers() {
        val context = RuntimeEnvironment.getApplication()
        AccountDbManager.getInstance().init(context)
        val service = LocalAccountService()
        var heard = 0
        val listener = object : AccountService.AccountLoginListener {
            override fun onLoginSuccess() { heard++ }
            override fun onLoginCancel() {}
            override fun onLoginFailure() {}
            override fun onLogout() {}
        }
        assertFalse(service.isLogin)
        service.registerObserver(listener)
        service.startLogin(context)
        assertTrue(service.isLogin)
        assertEquals(1, heard)
        assertEquals("U10001", DBAccessorManager.getInstance().userDBAccessor.userGuid)
        service.unregisterObserver(listener)
        service.startLogin(context)
        assertEquals(1, heard)
    }
}
