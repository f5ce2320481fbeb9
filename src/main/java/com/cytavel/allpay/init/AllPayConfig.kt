/*
 * Holds the settings and callbacks that the payment module reads, as plain mutable properties set
 * by the host. Nothing here checks them, so a property left unset keeps its null or default value.
 */
package com.cytavel.allpay.init

import com.cytavel.allpay.init.agreement.AgreementConfig
import retrofit2.Retrofit

class AllPayConfig {
    var payCallback: PayCallback? = null
    var resultListener: PayResultListener? = null
    var retrofit: Retrofit? = null
    var payEnvironment: PayEnvironment? = null
    var appId = ""
    var userId = ""
    var cityCode = ""
    var phone = ""
    var token = ""
    var channelCode = ""
    var schemePayConfig: SchemePayConfig? = null
    /**
     * Read-only view of channelConfig: assigning channelConfig also sets the dialog provider, so
     * ChannelConfig must be a DialogProvider subtype.
     */
    val dialogProvider: DialogProvider? get() = channelConfig
    var toastHandler: ToastHandler? = null
    var accountProvider: AccountProvider? = null
    var eventTracker: EventTracker? = null
    var agreementConfig: AgreementConfig? = null
    var isCheckoutEnabled = true
    var certProvider: PayCertificateProvider? = null
    var release = true
    var deviceId: String? = ""
    var wxAppId = ""
    var locationProvider: PayLocationProvider? = null
    var imageLoader: ImageLoader? = null
    var channelConfig: ChannelConfig? = null
}
