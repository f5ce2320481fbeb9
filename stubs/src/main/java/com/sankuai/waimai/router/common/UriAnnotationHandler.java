// Stand-in for WMRouter's UriAnnotationHandler: the root handler. Routes (scheme, host, path) go
// to an Activity (class or class name) or a UriHandler, behind their interceptors; the route
// tables registered as IUriAnnotationInit are loaded on the first request. A route that is not
// registered, or whose activity class is absent, completes with 404.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class UriAnnotationHandler extends UriHandler {
    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, UriHandler> routes = new HashMap<>();
    private boolean loaded;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme;
        this.defaultHost = defaultHost;
    }

    /**
     * The exported flag is ignored here, unlike WMRouter, where a route registered as not exported
     * refuses requests that come from outside the app.
     */
    public void register(String scheme, String host, String path, Object target, boolean exported, UriInterceptor... interceptors) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        UriHandler route = new Route(target);
        for (UriInterceptor interceptor : interceptors) {
            route.addInterceptor(interceptor);
        }
        routes.put(key(TextUtils.isEmpty(scheme) ? defaultScheme : scheme, TextUtils.isEmpty(host) ? defaultHost : host, path), route);
    }

    private static String key(String scheme, String host, String path) {
        return scheme + "://" + host + path;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        synchronized (this) {
            if (!loaded) {
                loaded = true;
                for (IUriAnnotationInit table : ServiceLoader.load(IUriAnnotationInit.class).getAll()) {
                    table.init(this);
                }
            }
        }
        UriHandler route = routes.get(key(request.getUri().getScheme(), request.getUri().getHost(), request.getUri().getPath()));
        if (route == null) {
            callback.onComplete(UriResult.CODE_NOT_FOUND);
        } else {
            route.handle(request, callback);
        }
    }

    private static class Route extends UriHandler {
        private final Object target;

        Route(Object target) {
            this.target = target;
        }

        @Override
        protected void handleInternal(UriRequest request, UriCallback callback) {
            if (target instanceof UriHandler) {
                ((UriHandler) target).handle(request, callback);
                return;
            }
            Context context = request.getContext();
            Intent intent;
            try {
                Class<?> cls = target instanceof Class ? (Class<?>) target : Class.forName((String) target);
                intent = new Intent(context, cls).setData(request.getUri()).addFlags(request.getIntentFlags());
            } catch (ClassNotFoundException e) {
                callback.onComplete(UriResult.CODE_NOT_FOUND);
                return;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                callback.onComplete(UriResult.CODE_SUCCESS);
            } catch (ActivityNotFoundException e) {
                callback.onComplete(UriResult.CODE_NOT_FOUND);
            }
        }
    }
}
