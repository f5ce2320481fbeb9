// Stand-in for the third-party pay channels (a billing service): every channel answers "not paid"
// unless a test's own call to setPaid(true) says "paid". No channel SDK is reached; init keeps nothing.
package com.cytavel.thirdpartypay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.paycommon.init.config.PayPlatformConfig;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;

import java.util.HashMap;

public final class HelloThirdPartyPay {
    public static final int NOT_PAID = -1003;
    private static boolean paid;

    private HelloThirdPartyPay() {
    }

    public static void init(HashMap<String, PayPlatformConfig> configs) {
    }

    /** For tests only: whether the channels report the next payments as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static Platform getPlatform(Context context, String channelCode) {
        return channelCode == null || channelCode.isEmpty() ? null : new Platform(channelCode);
    }

    public static class Platform {
        private final String channelCode;
        private PayChannelResultListener resultListener;

        Platform(String channelCode) {
            this.channelCode = channelCode;
        }

        public boolean isSupportPay() {
            return true;
        }

        public void setChannelResultListener(PayChannelResultListener listener) {
            resultListener = listener;
        }

        /** Answers on the main thread, as a channel SDK returning to the app would. */
        public void startPay(Context context, Bundle params, PayListener listener) {
            boolean isPaid = paid;
            new Handler(Looper.getMainLooper()).post(() -> {
                String result = "{\"channelCode\":\"" + channelCode + "\",\"paid\":" + isPaid + "}";
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
                if (isPaid) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(NOT_PAID, "未支付");
                }
            });
        }
    }
}
