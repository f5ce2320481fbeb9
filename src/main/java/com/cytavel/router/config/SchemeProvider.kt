package com.cytavel.router.config

/**
 * The default scheme and host of the app's routes (`scheme://host/path`).
 */
interface SchemeProvider {
    fun getScheme(): String

    fun getHost(): String
}
