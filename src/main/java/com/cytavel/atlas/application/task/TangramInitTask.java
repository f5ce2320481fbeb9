/*
 * Initializes the remote config center client during startup. run builds three providers that read
 * device id, account id and city from app singletons on each call, picks a gateway base URL from
 * envTag, and creates a Retrofit client with encryption turned off. It then hands these, with a
 * ConfigClientInfo, to ConfigCenterManager.init. A GUID provider is registered on UserGuidHolder
 * just before that init call. NetTask is the only prerequisite.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;

import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.configcenterclient.ConfigCenterConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigClientInfo;
import com.cytavel.configcenterclient.GuidEncoder;
import com.cytavel.configcenterclient.UserGuidHolder;
import com.cytavel.configcenterclient.abtest.AccountIdProvider;
import com.cytavel.configcenterclient.abtest.CityProvider;
import com.cytavel.configcenterclient.abtest.DeviceIdProvider;
import com.cytavel.dbbundle.account.AccountDbManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.HttpConfig;
import com.cytavel.networking.http.core.RetrofitFactory;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class TangramInitTask extends Task {
    private boolean isRelease;
    private String envTag;
    private static final String TANGRAM_PLATFORM_CODE = "Android";
    private static final String TANGRAM_APP_CODE = "popin";

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        final Context context = mContext;
        // A raw list is used; the providers go in as device id, account id, then city.
        List providers = new ArrayList<>();
        DeviceIdProvider deviceIdProvider = new DeviceIdProvider() {
            @Override
            public String getDeviceId() {
                return AppInfoUtils.getDeviceId(context);
            }
        };
        AccountIdProvider userProvider = new AccountIdProvider() {
            @Override
            public String getAccountId() {
                return AccountDbManager.getInstance().getUserInfo().getAccountId();
            }
        };
        CityProvider locationProvider = new CityProvider() {
            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCityCode();
            }

            @Override
            public String getCityName() {
                return LocationManager.getInstance().getCityName();
            }
        };
        // Lists only this app's own code, which is the same code passed to ConfigClientInfo.
        String[] appList = new String[]{TANGRAM_APP_CODE};
        providers.add(deviceIdProvider);
        providers.add(userProvider);
        providers.add(locationProvider);
        // The GUID is read once here for the client info and encoded only when it is non-null. The
        // GuidProvider below re-reads it on every call, so a later login reaches that provider but
        // not clientInfo.
        String userGuid = AccountDbManager.getInstance().getUserInfo().getUserGuid();
        String encodedGuid = null;
        if (userGuid != null) {
            encodedGuid = GuidEncoder.encode(userGuid);
        }
        String url;
        // Matching is exact and case-sensitive: only "dev", "fat" and "uat" pick a test gateway,
        // while "pro" and any other tag, such as "PRO", use the production URL.
        switch (envTag) {
            case "dev":
                url = "https://dev-mobileconfig-gateway.app.example/api";
                break;
            case "fat":
                url = "https://fat-mobileconfig-gateway.app.example/api";
                break;
            case "uat":
                url = "https://uat-mobileconfig-gateway.app.example/api";
                break;
            case "pro":
            default:
                url = "https://mobileconfig-gateway.app.example/api";
        }
        final String finalUrl = url;
        ConfigClientInfo clientInfo = new ConfigClientInfo(TANGRAM_APP_CODE, TANGRAM_PLATFORM_CODE, AppInfoUtils.getDeviceId(context), encodedGuid, appList);
        // The HttpConfig supplies the chosen URL, does nothing in onTestFailed, and returns a
        // crypto config with encryption disabled.
        Retrofit retrofit = RetrofitFactory.create(new HttpConfig() {
            @Override
            public String url() {
                return finalUrl;
            }

            @Override
            public void onTestFailed() {

            }

            @Override
            public HttpConfig.CryptoConfig customCryptoConfig() {
                HttpConfig.CryptoConfig config = new HttpConfig.CryptoConfig();
                config.setEncryptEnabled(false);
                return config;
            }
        });
        // The debug flag is the inverse of isRelease, and the same URL is passed again alongside
        // the Retrofit built for it.
        ConfigCenterConfig configCenterConfig = new ConfigCenterConfig(retrofit, providers, clientInfo, !isRelease, url);
        UserGuidHolder.Companion.setGuidProvider(new UserGuidHolder.GuidProvider() {
            @Override
            public Object getGuid() {
                return AccountDbManager.getInstance().getUserInfo().getUserGuid();
            }
        });
        ConfigCenterManager.getInstance().init(configCenterConfig);
    }

    /**
     * Returns a single-element immutable list.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }
}
