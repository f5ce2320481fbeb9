package com.cytavel.dbbundle.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local store of the signed-in account (opened by DatabaseTask). {@link #getUserInfo()} never
 * returns null: while signed out (or before the store is opened) every field is null.
 */
public class AccountDbManager {
    private static final AccountDbManager INSTANCE = new AccountDbManager();
    private static final String[] KEYS = {"accountId", "userId", "userGuid", "phone", "token"};
    private SharedPreferences store;

    public static AccountDbManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        store = context.getApplicationContext().getSharedPreferences("account_db", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        String[] v = new String[KEYS.length];
        for (int i = 0; store != null && i < KEYS.length; i++) {
            v[i] = store.getString(KEYS[i], null);
        }
        return new UserInfo(v[0], v[1], v[2], v[3], v[4]);
    }

    public void saveUserInfo(UserInfo info) {
        store.edit().putString("accountId", info.getAccountId()).putString("userId", info.getUserId())
                .putString("userGuid", info.getUserGuid()).putString("phone", info.getPhone())
                .putString("token", info.getToken()).apply();
    }
}
