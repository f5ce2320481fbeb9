package com.cytavel.dbbundle.core;

import com.cytavel.dbbundle.account.AccountDbManager;
import com.cytavel.dbbundle.account.UserInfo;

/**
 * Access to the local stores; the user store is the signed-in account of {@link AccountDbManager}.
 */
public class DBAccessorManager {
    private static final DBAccessorManager INSTANCE = new DBAccessorManager();

    public static DBAccessorManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserDBAccessor() {
        return AccountDbManager.getInstance().getUserInfo();
    }
}
