package com.cytavel.allpay.init;

/**
 * 渠道配置：承载实验开关，AllPayConfig 以它作为 dialogProvider。
 */
public class ChannelConfig extends DialogProvider {
}
