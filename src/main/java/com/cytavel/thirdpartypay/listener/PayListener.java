/*
 * Payment outcome: onSuccess gets the response, and onFailed gets a code and a message.
 */
package com.cytavel.thirdpartypay.listener;

public interface PayListener {
    void onSuccess(Object resp);

    void onFailed(int errCode, String errMsg);
}
