package com.cytavel.allpay.init

import com.cytavel.allpay.init.agreement.AgreementConfig
import retrofit2.r

/**
 * Nullable members stay null until set, and string members default to empty.
 */
class AllPayConfig {
    var payCallback: PayCallback? = null
    var resultListener: PayResultListener? = null
    var retrofit: r? = null
    var payEnvironment: PayEnvironment? = null
    var appId = ""
    var userId = ""
    var cityCode = ""
    var phone = ""
    var token = ""
    var channelCode = ""
    var schemePayConfig: SchemePayConfig? = null
    var dialogProvider: DialogProvider? = null
    var toastHandler: ToastHandler? = null
    var accountProvider: ImageLoader? = null
    var eventTracker: EventTracker? = null
    var agreementConfig: AgreementConfig? = null
    /**
     * Defaults to true, so callers must set it to false explicitly.
     */
    var checkoutEnabled = true
    var certProvider: PayCertificateProvider? = null
}
