/*
 * Fixed code and message pairs for failures of an order status query.
 */
package com.cytavel.allpay.base.model;

/**
 * Errors of the order status query.
 */
public enum QueryOrderErrorTypes {
    ORDER_QUERY_ERROR(-3001, "订单查询失败"),
    ORDER_QUERY_TIMEOUT(-3002, "订单查询超时"),
    /**
     * Unlike the two query failures, this code is positive.
     */
    NOT_LOGIN(103, "用户未登录");

    private final int errorCode;
    private final String errorMsg;

    QueryOrderErrorTypes(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
