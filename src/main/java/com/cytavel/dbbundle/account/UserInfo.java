/*
 * Immutable holder for the account's five fields, built by the account store from its saved
 * values. Any field may be null, and each getter returns its field as stored.
 */
package com.cytavel.dbbundle.account;

/**
 * The signed-in account's fields; all null while signed out.
 */
public class UserInfo {
    private final String accountId;
    private final String userId;
    private final String userGuid;
    private final String phone;
    private final String token;

    public UserInfo(String accountId, String userId, String userGuid, String phone, String token) {
        this.accountId = accountId;
        this.userId = userId;
        this.userGuid = userGuid;
        this.phone = phone;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }
}
