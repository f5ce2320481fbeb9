/*
 * An experiment id and its default version id, both nullable.
 */
package com.cytavel.allpay.init.entity

/** 实验简要信息 */
class ExperimentSimple {
    var experimentId: String? = null
    var defaultVersionId: String? = null
}
