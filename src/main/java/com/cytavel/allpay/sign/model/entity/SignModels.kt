package com.cytavel.allpay.sign.model.entity

/** 签约协议参数 */
class SignContractBean {
    var creditModel = ""
    var actionOrigin = ""
    var signChannel = ""
    var businessType: String? = null
    var sceneType = ""
    var paySignOrderNo = ""
    var needLoadingView = false
    var agreementOperationInfo: String? = null
    var extras: String? = null
    var tenantId: String? = null
    var supportCompose = false
}

/** 签约并代扣参数 */
class SignAndWithholdBean {
    var signModel = SignContractBean()
    var guid = ""
    var channelCode: String? = null
    var composeInfo: WithholdComposeInfo? = null
}

class WithholdComposeInfo {
    var channelCode: String? = null
}

/** 签约结果：signed 为 false 时 code/msg 说明原因 */
class SignResultData {
    var signed = false
    var code = 0
    var msg: String? = null
}
