/*
 * Builds the payment library's configuration during app startup, initializes that library, then
 * registers the extra third-party pay platform settings. initPay fills an AllPayConfig with
 * anonymous adapters that read account, location, wallet balance, images, toasts and events from
 * app singletons at call time, not at startup. Retry counts and channel query settings come from
 * the "pay" namespace of ConfigCenterManager, through getRetryCount or inline JSON parsing. The
 * task declares NetTask as its prerequisite and returns true from needWait.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.cytavel.allpay.AllPaySignApi;
import com.cytavel.allpay.init.AccountProvider;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.BalanceCallback;
import com.cytavel.allpay.init.ChannelConfig;
import com.cytavel.allpay.init.EventTracker;
import com.cytavel.allpay.init.ExperimentConfig;
import com.cytavel.allpay.init.ImageLoader;
import com.cytavel.allpay.init.PayEnvironment;
import com.cytavel.allpay.init.PayLocationProvider;
import com.cytavel.allpay.init.SchemePayConfig;
import com.cytavel.allpay.init.ToastHandler;
import com.cytavel.allpay.init.entity.ChannelQueryConfig;
import com.cytavel.allpay.init.entity.ExperimentSimple;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.EventReporter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.account.AccountDbManager;
import com.cytavel.gateway.GatewayManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.imageloader.ImageLoaderClient;
import com.cytavel.imageloader.ImageRequest;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.paycommon.init.config.PayPlatformConfig;
import com.cytavel.platform.accountinfo.callback.FailCallback;
import com.cytavel.platform.accountinfo.callback.SuccessCallback;
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo;
import com.cytavel.platform.accountinfo.walletaccount.service.WalletAccountService;
import com.cytavel.startup.task.Task;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.ui.widget.HMUIToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelloAllPayTask extends Task {
    /**
     * Stays true when the no-argument constructor is used; only this flag, not envTag, reaches
     * AllPayConfig.
     */
    private boolean isRelease = true;
    private String envTag;

    public HelloAllPayTask() {
    }

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    /**
     * NetTask is the single prerequisite, so the startup scheduler runs this task after it.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(NetTask.class);
        return list;
    }

    @Override
    public void run() {
        initPay();
    }

    /**
     * Every setter, including the channel config, runs before AllPaySignApi.init is handed the
     * config; HelloThirdPartyPay is set up afterwards from its own map.
     */
    private void initPay() {
        AllPayConfig config = new AllPayConfig();
        config.setRelease(isRelease);
        config.setDeviceId(AppInfoUtils.getDeviceId(mContext));
        // Each getter re-queries AccountDbManager on every call, so a login or logout after
        // startup is seen without re-initializing the payment library.
        config.setAccountProvider(new AccountProvider() {
            @Override
            public String getUserId() {
                return AccountDbManager.getInstance().getUserInfo().getUserId();
            }

            @Override
            public String getPhone() {
                return AccountDbManager.getInstance().getUserInfo().getPhone();
            }

            @Override
            public String getToken() {
                return AccountDbManager.getInstance().getUserInfo().getToken();
            }
        });
        // Latitude and longitude each call getCurrentLatLng separately, so the two values come
        // from two separate lookups.
        config.setLocationProvider(new PayLocationProvider() {
            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCityCode();
            }

            @Override
            public String getCityName() {
                return LocationManager.getInstance().getCityName();
            }

            @Override
            public Double getLatitude() {
                return LocationManager.getInstance().getCurrentLatLng().latitude;
            }

            @Override
            public Double getLongitude() {
                return LocationManager.getInstance().getCurrentLatLng().longitude;
            }
        });
        config.setPayEnvironment(new PayEnvironment() {
            @Override
            public void queryBalance(final BalanceCallback callback) {
                // The balance is turned into a string by concatenation with an empty string. A
                // failure passes its code and message to the caller's callback unchanged.
                WalletAccountService.queryWalletAccount(mContext, false, new SuccessCallback<WalletAccountInfo>() {
                    @Override
                    public void onSuccess(WalletAccountInfo info) {
                        callback.onSuccess(info.getAccountBalance() + "");
                    }
                }, new FailCallback() {

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }
                });
            }
        });

        // Two image paths: loadDrawable returns a Drawable built by ImageLoaderClient, while
        // displayImage hands the URL to Glide, which loads it into the given view.
        config.setImageLoader(new ImageLoader() {

            @Override
            public Drawable loadDrawable(Context context, String url) {
                return ImageLoaderClient.Companion.loadDrawable(ImageRequest.create(url), context);
            }

            @Override
            public void displayImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }
        });
        ChannelConfig channelConfig = new ChannelConfig();
        // Besides the retry counts and channel settings read from remote config, the answers are
        // fixed: experiments, signing and pay score report false, agreements report true, and the
        // experiment and name maps are null.
        channelConfig.setExperimentConfig(new ExperimentConfig() {
            @Override
            public boolean isExperimentEnabled(Context context, ExperimentSimple experiment) {
                String experimentId = experiment.getExperimentId();
                String defaultVersionId = experiment.getDefaultVersionId();
                if (!TextUtils.isEmpty(experimentId) && TextUtils.isEmpty(defaultVersionId)) {
                }
                return false;
            }

            @Override
            public boolean isSignEnabled(Context context) {
                return false;
            }

            @Override
            public boolean isPayScoreEnabled(Context context) {
                return false;
            }

            @Override
            public boolean isAgreementEnabled(Context context) {
                return true;
            }

            @Override
            public Map<String, ExperimentSimple> getExperiments(Context context) {
                return null;
            }

            // The order voucher check defaults to 5 attempts, the score status check to 3 and the
            // settle sign check to 5 whenever the remote key is missing or not an integer.
            @Override
            public int getOrderVoucherRetryCount() {
                return HelloAllPayTask.this.getRetryCount("checkAPSOOrderVoucherRetryCount", 5);
            }

            @Override
            public int getWxScoreStatusRetryCount() {
                return HelloAllPayTask.this.getRetryCount("checkWxScoreOrderStatusRetryCount", 3);
            }

            @Override
            public int getSettleSignStatusRetryCount() {
                return HelloAllPayTask.this.getRetryCount("checkSettleAccountSignStatusRetryCount", 5);
            }

            @Override
            public String getRefreshChannel() {
                // getString already defaults to an empty string, and the check also maps a null
                // result to an empty string, so this method never returns null.
                String configJson = ConfigCenterManager.getInstance().getConfig("pay").getString("RefreshChannel", "");
                return !TextUtils.isEmpty(configJson) ? configJson : "";
            }

            @Override
            public Map<String, ChannelQueryConfig> getChannelQueryConfigs() {
                // Parses the allQueryConfig JSON object with fastjson into a map of
                // ChannelQueryConfig keyed by string. A missing or empty value, or any parse
                // exception, yields null rather than an empty map.
                try {
                    String configJson = ConfigCenterManager.getInstance().getConfig("pay").getString("allQueryConfig", "");
                    if (TextUtils.isEmpty(configJson)) {
                        return null;
                    }
                    return JSON.parseObject(configJson, new TypeReference<Map<String, ChannelQueryConfig>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Map<String, String> getChannelNameMap() {
                return null;
            }
        });
        config.setToastHandler(new ToastHandler() {
            @Override
            public void showToast(String message) {
                // Empty or null messages show nothing. Any exception from the toast widget is
                // printed and swallowed, so the payment flow that asked for the toast carries on.
                if(TextUtils.isEmpty(message)) return;
                try {
                    HMUIToast.toast(mContext, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        config.setEventTracker(new EventTracker() {
            @Override
            public void trackEvent(Context context, String key) {
                // Only the plain event is forwarded to EventReporter; trackEventWithExtra sends
                // nothing.
                EventReporter.with(context).event(key).report();
            }

            @Override
            public void trackEventWithExtra(Context context, String key, Map<String, ?> extra) {

            }
        });
        config.setChannelConfig(channelConfig);
        // This city code is read once here from AppInfoUtils, unlike the location provider above,
        // which queries LocationManager on every call.
        config.setCityCode(AppInfoUtils.getCityCode(mContext));
        config.setAppId("Vp2");
        config.setWxAppId("YOUR_WECHAT_APP_ID");
        SchemePayConfig schemePayConfig = new SchemePayConfig();
        schemePayConfig.setSchemePath("exampleapp://signall.app.example");
        config.setSchemePayConfig(schemePayConfig);
        // The payment library gets the gateway Retrofit instance registered for the PLATFORM
        // business type.
        config.setRetrofit(GatewayManager.Companion.getInstance().getRetrofit(BizTypeEnum.PLATFORM.getBizType()));
        AllPaySignApi.init(mContext, config);
        // The map key matches the name given to PayPlatformConfig. Its Bundle carries the scheme
        // path under "bocSchemePath".
        HashMap<String, PayPlatformConfig> configMap = new HashMap<>();
        PayPlatformConfig bocConfig = new PayPlatformConfig("BOC_PAY");
        Bundle bundle = new Bundle();
        bundle.putString("bocSchemePath", "exampleapp://bocpayresult.app.example/success");
        bocConfig.setBundle(bundle);
        configMap.put("BOC_PAY", bocConfig);
        HelloThirdPartyPay.init(configMap);
    }

    /**
     * Reads key from the "pay" namespace. An empty value returns defaultValue, otherwise
     * Integer.parseInt decides: "8" gives 8, while "five" or a value beyond int range throws and
     * falls back to defaultValue. A value such as "-1" parses and is returned as is.
     */
    private int getRetryCount(String key, int defaultValue) {
        try {
            String value = ConfigCenterManager.getInstance().getConfig("pay").getString(key, "");
            if (TextUtils.isEmpty(value)) return defaultValue;
            return Integer.parseInt(value);
        } catch (Exception e) {
            // malformed value: fall back to the default
        }
        return defaultValue;
    }

    /**
     * Returning true tells the startup framework to wait for this task.
     */
    @Override
    public boolean needWait() {
        return true;
    }
}
