package com.cytavel.allpay.base.model.api;

/**
 * Order status query; the action is the gateway interface name, chosen per order.
 */
public class QueryOrderRequest {
    private String guid;
    private String action;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
