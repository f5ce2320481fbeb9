package com.cytavel.middle.securitycenter

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.BaseModule

/**
 * The security centre module; this program holds none of its pages, so it has nothing to set up.
 */
class SecurityCenterModuleImpl : BaseModule() {
    override fun initialize(application: Application, bundle: Bundle?) {
    }
}
