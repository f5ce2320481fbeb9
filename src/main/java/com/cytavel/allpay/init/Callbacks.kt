package com.cytavel.allpay.init

/** 支付回调 */
interface PayCallback

/** 支付结果监听 */
interface PayResultListener

/** 支付证书提供者 */
interface PayCertificateProvider
