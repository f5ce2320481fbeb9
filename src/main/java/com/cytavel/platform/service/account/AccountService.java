package com.cytavel.platform.service.account;

import android.content.Context;

/**
 * The signed-in account: state, sign-in, and observers of its changes.
 */
public interface AccountService {
    boolean isLogin();

    void startLogin(Context context);

    void registerObserver(AccountLoginListener listener);

    void unregisterObserver(AccountLoginListener listener);

    interface AccountLoginListener {
        void onLoginSuccess();

        void onLoginCancel();

        void onLoginFailure();

        void onLogout();
    }
}
