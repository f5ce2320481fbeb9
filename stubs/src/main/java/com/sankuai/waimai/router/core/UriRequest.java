// Stand-in for WMRouter's UriRequest: a URI to open from a context; start() hands it to the
// root handler and records the result code.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

public class UriRequest {
    public interface OnCompleteListener {
        void onComplete(UriRequest request, int resultCode);
    }

    private final Context context;
    private final Uri uri;
    private int intentFlags;
    private int resultCode;
    private OnCompleteListener listener;

    public UriRequest(Context context, String uri) {
        this.context = context;
        this.uri = Uri.parse(uri);
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public int getIntentFlags() {
        return intentFlags;
    }

    public UriRequest addIntentFlags(int flags) {
        intentFlags |= flags;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing is checked before routing, unlike WMRouter's root handler, which first ends a
     * request that has no context or an empty URI with an error code.
     */
    public void start() {
        Router.getRootHandler().handle(this, new UriCallback() {
            @Override
            public void onNext() {
                onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int code) {
                resultCode = code;
                c.i("%s -> %d", uri, code);
                if (listener != null) {
                    listener.onComplete(UriRequest.this, code);
                }
            }
        });
    }
}
