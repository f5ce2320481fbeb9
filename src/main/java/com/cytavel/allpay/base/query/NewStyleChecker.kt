/*
 * Decides whether the new double-button detail style is on. It looks up an experiment by project
 * guid in the experiment config and asks that config whether the experiment is enabled. A missing
 * config, a null or empty guid, or no experiment under that guid all yield false. Every lookup
 * that gets past the guid check is logged with its result.
 */
package com.cytavel.allpay.base.query

import android.content.Context
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.utils.AllPayLogger

/**
 * 新的双按钮详情样式是否启用
 * 通过外部实验平台配置控制
 */
object NewStyleChecker {

    /**
     * 判断是否启用了新的双按钮详情样式
     *
     * @param context 上下文，用于外部判断实验平台实验是否开启
     * @param projectGuid 实验工程guid
     * @return true 表示启用新样式，false 表示不启用
     */
    fun isNewDoubleBtnDetailStyle(context: Context, projectGuid: String?): Boolean {
        val experimentConfig = AllPayHolder.get()?.dialogProvider?.experimentConfig ?: return false

        if (projectGuid.isNullOrEmpty()){
            return false
        }

        val experiments = experimentConfig.getExperiments(context)
        val experiment = experiments?.get(projectGuid)

        if (experiment == null) {
            AllPayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid experiment==null isNew=false")
            return false
        }

        val isNew = experimentConfig.isExperimentEnabled(context, experiment)
        AllPayLogger.log("isNewDoubleBtnDetailStyle projectGuid=$projectGuid isNew=$isNew")
        return isNew
    }
}
