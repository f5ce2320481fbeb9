package com.cytavel.platform.accountinfo.walletaccount.model;

/**
 * The user's wallet account: its balance in yuan.
 */
public class WalletAccountInfo {
    private String accountBalance;

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }
}
