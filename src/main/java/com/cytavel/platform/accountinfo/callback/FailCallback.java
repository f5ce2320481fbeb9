/*
 * Receives the error code and message when an account query fails.
 */
package com.cytavel.platform.accountinfo.callback;

public interface FailCallback {
    void onFailed(int errorCode, String errorMsg);
}
