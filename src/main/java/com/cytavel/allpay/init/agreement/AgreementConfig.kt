package com.cytavel.allpay.init.agreement

/** 协议配置 */
class AgreementConfig
