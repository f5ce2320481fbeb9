/*
 * Builds dialogs from plain views without layout XML. Builder02 collects a title, content, a
 * cancelable flag and buttons, and build() stacks them on a white rounded card inside an
 * HMUIDialog. The content text carries TAG_CONTENT_TEXT_VIEW, so callers can reach it through
 * findViewByTag after building, for example to change its text. Buttons only call their listeners
 * with the dialog, so closing is the caller's job, and dismissDialog serves that.
 */
package com.cytavel.ui.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Builds the UI kit's dialogs. */
public final class HMUIDialogHelper {
    public static final String TAG_CONTENT_TEXT_VIEW = "tag_content_text_view";

    private HMUIDialogHelper() {
    }

    public static void dismissDialog(Dialog dialog) {
        // Skips null and hidden dialogs, so it is harmless to call more than once.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** A dialog whose views can be looked up by tag (the content text is TAG_CONTENT_TEXT_VIEW). */
    public static class HMUIDialog extends Dialog {
        HMUIDialog(Activity activity) {
            super(activity);
        }

        public View findViewByTag(String tag) {
            // Searches the whole decor view and returns null when no view has the tag.
            return getWindow().getDecorView().findViewWithTag(tag);
        }
    }

    /** Title, content text and a row of buttons; a button does not close the dialog by itself. */
    public static class Builder02 {
        private final Activity activity;
        private String title;
        private String content;
        /**
         * Defaults to true; build passes it to Dialog.setCancelable, which governs the back key.
         */
        private boolean cancelable = true;
        /**
         * Buttons appear left to right in the order they were added.
         */
        private final List<IDialogContentProvider.ButtonContent> buttons = new ArrayList<>();

        public Builder02(Activity activity) {
            this.activity = activity;
        }

        public Builder02 setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder02 setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder02 setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder02 addButton(IDialogContentProvider.ButtonContent button) {
            buttons.add(button);
            return this;
        }

        public HMUIDialog build() {
            final HMUIDialog dialog = new HMUIDialog(activity);
            // The density is cut to an int, so at density 2.75 one dp counts as 2 px and 20 dp
            // gives 40 px, not 55.
            int dp = (int) activity.getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(20 * dp, 20 * dp, 20 * dp, 16 * dp);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(12 * dp);
            root.setBackground(background);
            TextView titleView = text(title, 17, Color.parseColor("#333333"));
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
            TextView contentView = text(content, 14, Color.parseColor("#666666"));
            // The tag lets findViewByTag find the content after build.
            contentView.setTag(TAG_CONTENT_TEXT_VIEW);
            contentView.setPadding(0, 12 * dp, 0, 16 * dp);
            root.addView(contentView);
            LinearLayout buttonRow = new LinearLayout(activity);
            for (final IDialogContentProvider.ButtonContent button : buttons) {
                // Type 0 gives a white-on-orange button; any other type gives dark text on light
                // grey.
                boolean positive = button.getButtonType() == 0;
                // The text is set separately because getText returns a CharSequence, which would
                // lose styling if passed through text()'s String parameter.
                TextView buttonView = text(null, 15, positive ? Color.WHITE : Color.parseColor("#333333"));
                buttonView.setText(button.getText());
                buttonView.setGravity(Gravity.CENTER);
                buttonView.setPadding(0, 10 * dp, 0, 10 * dp);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(positive ? Color.parseColor("#FF6A00") : Color.parseColor("#F2F2F2"));
                shape.setCornerRadius(20 * dp);
                buttonView.setBackground(shape);
                // A click does not dismiss the dialog; the listener gets the dialog and may close
                // it, and a null listener makes the click do nothing.
                buttonView.setOnClickListener(v -> {
                    if (button.getOnClickListener() != null) button.getOnClickListener().onClick(dialog);
                });
                // Zero width with weight 1 shares the row's width equally among the buttons.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                params.setMargins(6 * dp, 0, 6 * dp, 0);
                buttonRow.addView(buttonView, params);
            }
            root.addView(buttonRow);
            // The title feature has to be requested before setContentView; Android throws if a
            // window feature is requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            // The transparent window background lets the card's rounded white corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private TextView text(String value, int sizeSp, int color) {
            TextView view = new TextView(activity);
            view.setText(value);
            // TextView.setTextSize takes sp here, so 17 means 17 sp.
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            return view;
        }
    }
}
