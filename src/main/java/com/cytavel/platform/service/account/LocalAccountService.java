/*
 * Keeps the sign-in state in AccountDbManager, where a user counts as signed in while the stored
 * user info has a non-null token. startLogin initialises the manager with the given context, saves
 * one fixed user and reports success to each observer, with no user step. The observers sit in a
 * static copy-on-write list that all instances share.
 */
package com.cytavel.platform.service.account;

import android.content.Context;

import com.cytavel.dbbundle.account.AccountDbManager;
import com.cytavel.dbbundle.account.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the sign-in service: {@link #startLogin} signs in one local account, stores it in
 * {@link AccountDbManager} and tells the observers.
 */
public class LocalAccountService implements AccountService {
    private static final List<AccountLoginListener> OBSERVERS = new CopyOnWriteArrayList<>();

    @Override
    public boolean isLogin() {
        return AccountDbManager.getInstance().getUserInfo().getToken() != null;
    }

    @Override
    public void startLogin(Context context) {
        AccountDbManager.getInstance().init(context);
        AccountDbManager.getInstance().saveUserInfo(new UserInfo("10001", "10001", "U10001", "13800000001", "local-token-10001"));
        // The loop walks a snapshot, so a listener that unregisters itself in onLoginSuccess, as
        // RouteInterceptor's does, cannot disturb it.
        for (AccountLoginListener listener : OBSERVERS) {
            listener.onLoginSuccess();
        }
    }

    @Override
    public void registerObserver(AccountLoginListener listener) {
        // A repeated registration is ignored, so each listener hears each event once.
        if (!OBSERVERS.contains(listener)) {
            OBSERVERS.add(listener);
        }
    }

    @Override
    public void unregisterObserver(AccountLoginListener listener) {
        OBSERVERS.remove(listener);
    }
}
