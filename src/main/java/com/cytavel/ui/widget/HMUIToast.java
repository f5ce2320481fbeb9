/*
 * Shows a short toast built on the application context of whatever context the caller passes.
 */
package com.cytavel.ui.widget;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the UI kit. */
public final class HMUIToast {
    private HMUIToast() {
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
