/*
 * Receives the data of a successful account query, typed by T.
 */
package com.cytavel.platform.accountinfo.callback;

public interface SuccessCallback<T> {
    void onSuccess(T data);
}
