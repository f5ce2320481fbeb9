/*
 * Host account data; a null or empty user id counts as not logged in.
 */
package com.cytavel.allpay.init

/**
 * 当前登录账号信息
 */
interface AccountProvider {
    fun getUserId(): String?

    fun getPhone(): String?

    fun getToken(): String?
}
