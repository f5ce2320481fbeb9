// Stand-in for the Alipay SDK's AuthTask (a sign-in service that cannot run here): authV2 answers
// as the Alipay app would after the user agrees: status 9000 with result code 200 and an auth code
// derived from the auth info; blank auth info gives status 4001 (参数错误).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (authInfo == null || authInfo.trim().isEmpty()) {
            result.put("resultStatus", "4001");
            result.put("memo", "参数错误");
            return result;
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"AC" + Integer.toHexString(authInfo.hashCode()) + "\"");
        return result;
    }
}
