package com.hello.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;

/** Dialogs shared by the app's pages. */
public final class AlertDialogHelper {

    /** A dialog button's listener; the dialog is already closed when it runs. */
    public interface OnDialogClickListener {
        void onClick(DialogInterface dialog);
    }

    private AlertDialogHelper() {
    }

    /** Tells why a permission is asked before the system asks: agree goes on, deny gives up. */
    public static void showPermissionTipDialog(Activity activity, String title, String content,
                                               OnDialogClickListener agree, OnDialogClickListener deny) {
        if (activity == null || activity.isFinishing()) return;
        EasyBikeDialog dialog = new EasyBikeDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("拒绝", (d, which) -> {
                    if (deny != null) deny.onClick(d);
                })
                .setPositiveButton("同意", (d, which) -> {
                    if (agree != null) agree.onClick(d);
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
