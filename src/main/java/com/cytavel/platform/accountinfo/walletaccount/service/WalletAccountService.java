/*
 * Sends the wallet query as a POST to the gateway endpoint of the platform Retrofit client, on a
 * new thread per call, and posts the outcome through a main-looper handler. Only a reply that
 * reports success and carries data reaches the success callback. A null body, a thrown exception
 * or any other reply goes to the fail callback.
 */
package com.cytavel.platform.accountinfo.walletaccount.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.gateway.GatewayManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.platform.accountinfo.callback.FailCallback;
import com.cytavel.platform.accountinfo.callback.SuccessCallback;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Queries the wallet account through the gateway; callbacks run on the main thread.
 */
public class WalletAccountService {
    /**
     * Built once from the main looper, so the posted result lambda runs on the UI thread whichever
     * thread calls queryWalletAccount.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface WalletApi {
        @POST("gateway")
        Call<HiResponse<WalletAccountInfo>> query(@Body WalletAccountAction action);
    }

    @ActionValue("com.alphapay.queryWalletAccount")
    public static class WalletAccountAction {
        public boolean needRefresh;
    }

    public static void queryWalletAccount(Context context, boolean needRefresh, SuccessCallback<WalletAccountInfo> success, FailCallback fail) {
        WalletAccountAction action = new WalletAccountAction();
        action.needRefresh = needRefresh;
        new Thread(() -> {
            HiResponse<WalletAccountInfo> response;
            try {
                response = GatewayManager.Companion.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType())
                        .create(WalletApi.class).query(action).execute().body();
            } catch (Exception e) {
                // Any exception while building or executing the call joins the same null path as a
                // missing body; Retrofit's body() is null for a non-2xx reply.
                response = null;
            }
            // Copied into an effectively final local, because the posted lambda cannot capture
            // response, which is assigned in both branches.
            HiResponse<WalletAccountInfo> result = response;
            MAIN.post(() -> {
                if (result != null && result.isSuccess() && result.getData() != null) {
                    success.onSuccess(result.getData());
                } else {
                    // No response gives code -1 and a fixed network-error text; otherwise the
                    // reply's own code and msg go out, also when success came with null data.
                    fail.onFailed(result == null ? -1 : result.getCode(), result == null ? "网络异常" : result.getMsg());
                }
            });
        }).start();
    }
}
