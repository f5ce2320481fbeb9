/*
 * Receives a channel's raw result string; HelloThirdPartyPay sends JSON with channelCode and paid.
 */
package com.cytavel.thirdpartypay.listener;

public interface PayChannelResultListener {
    void onResult(String data);
}
