/*
 * Builds the app's user agent from the JVM's http.agent property (empty when unset), followed by
 * every appended part in call order. Both methods touching the shared builder lock on the class.
 * The file also reads the app's version name.
 */
package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's user agent: the system one plus what the modules append.
 */
public class UserAgentUtils {
    private static final StringBuilder APPENDED = new StringBuilder();

    public static synchronized void appendUserAgent(String part) {
        // Parts are joined with no separator.
        APPENDED.append(part);
    }

    public static synchronized String getUserAgent() {
        return System.getProperty("http.agent", "") + APPENDED;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
