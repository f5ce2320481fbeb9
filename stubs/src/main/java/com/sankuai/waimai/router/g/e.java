// Stand-in for WMRouter's URI utility, under the shortened name the code calls (`e.a`): appends
// the query parameters whose keys the URI does not have yet.
package com.sankuai.waimai.router.g;

import android.net.Uri;

import java.util.Map;

public class e {
    public static Uri a(Uri uri, Map<String, String> params) {
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (uri.getQueryParameter(param.getKey()) == null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
