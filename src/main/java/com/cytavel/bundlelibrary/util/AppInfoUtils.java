package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.mapbundle.LocationManager;

import java.util.UUID;

/**
 * Device and place facts the app sends along with its requests.
 */
public class AppInfoUtils {
    /** An id made once for this installation and kept in its preferences. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getCityCode(Context context) {
        return LocationManager.getInstance().getCityCode();
    }
}
