/*
 * Holds the scheme provider, which RouterManager.init and ServiceRouter.buildByPath dereference.
 */
package com.cytavel.router.config

class RouterConfig {
    var schemeProvider: SchemeProvider? = null
}
