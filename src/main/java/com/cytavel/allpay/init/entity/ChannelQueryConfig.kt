package com.cytavel.allpay.init.entity

/** 需要轮询查询的渠道配置 */
class ChannelQueryConfig
