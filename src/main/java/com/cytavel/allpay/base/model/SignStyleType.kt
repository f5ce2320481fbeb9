/*
 * Sign button layouts: none, one button, or two buttons.
 */
package com.cytavel.allpay.base.model

/** 签约按钮样式 */
enum class SignStyleType {
    NONE,
    SINGLE_BTN,
    DOUBLE_BTN
}
