package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

/**
 * 实验配置接口
 */
interface ExperimentConfig {
    /**
     * 获取用户分组
     */
    fun getGroupName(): String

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

    fun getRetryCount(): Int

    fun isSignEnabled(context: Context): Boolean

    /**
     * The value is in seconds, as the name states; this interface enforces no range.
     */
    fun getTimeoutSeconds(): Int

    fun isPayScoreEnabled(context: Context): Boolean

    /**
     * No default or bound is defined here; the implementation supplies the limit.
     */
    fun getMaxPollCount(): Int

    fun isAgreementEnabled(context: Context): Boolean

    /** 需要轮询查询的支付渠道配置 */
    fun getChannelQueryConfigs(): Map<String, ChannelQueryConfig>?

    /** 渠道名称映射表 */
    fun getChannelNameMap(): Map<String, String>
}
