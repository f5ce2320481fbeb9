package com.cytavel.bundlelibrary.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/** Permission dialogs shared by the app's pages. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * For permissions denied for good: offers the app's system settings page. The callback runs
     * when the user comes back from there, or at once on cancel, so the caller can check again.
     */
    public static void showPermissionSettingDialog(Context context, List<String> permissions, Runnable callback) {
        final Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) return;
        String names = TextUtils.join("、", Permission.transformText(activity, permissions));
        new EasyBikeDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("请在设置中开启以下权限：" + names)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("取消", (d, which) -> {
                    if (callback != null) callback.run();
                })
                .setPositiveButton("去设置", (d, which) -> {
                    if (callback != null) runOnComeback(activity, callback);
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                })
                .create()
                .show();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void runOnComeback(final Activity activity, final Runnable callback) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) paused = true;
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && paused) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    callback.run();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }
}
