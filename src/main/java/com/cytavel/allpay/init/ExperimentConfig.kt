/*
 * Lets the host supply experiment switches, retry counts and per-channel settings to the payment
 * module. Each flag is decided per Context, while retry counts and maps need no Context.
 */
package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

/**
 * 实验配置接口
 */
interface ExperimentConfig {
    /** 刷新渠道配置 */
    fun getRefreshChannel(): String

    /**
     * 获取实验列表
     * @return 实验列表信息映射表
     */
    fun getExperiments(context: Context): Map<String, ExperimentSimple>?

    /**
     * 判断是否命中实验
     * @return true 表示命中
     */
    fun isExperimentEnabled(context: Context, experiment: ExperimentSimple): Boolean

    /**
     * Each retry-count getter gives the limit for one kind of repeated status or voucher query.
     */
    fun getOrderVoucherRetryCount(): Int

    fun isSignEnabled(context: Context): Boolean

    fun getWxScoreStatusRetryCount(): Int

    fun isPayScoreEnabled(context: Context): Boolean

    fun getSettleSignStatusRetryCount(): Int

    fun isAgreementEnabled(context: Context): Boolean

    /** 需要轮询查询的支付渠道配置 */
    fun getChannelQueryConfigs(): Map<String, ChannelQueryConfig>?

    /** 渠道名称映射表 */
    fun getChannelNameMap(): Map<String, String>?
}
