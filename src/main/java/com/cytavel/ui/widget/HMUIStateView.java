/*
 * Builds a vertical, centred column of image, title, description and button in code, with no
 * layout file. Each text part starts hidden and appears only once its setter is given non-empty
 * text, so a caller that never sets the button text gets no button. The button has one fixed click
 * listener that forwards to whatever OnFillBtnClickListener is current, so the listener can be set
 * or replaced at any time after construction. getImageView hands the image out for callers to load
 * into.
 */
package com.cytavel.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-page state (empty, error): an image, a title, a description and one filled button.
 * An empty description or button text hides that part.
 */
public class HMUIStateView extends LinearLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView descView;
    private final Button fillButton;
    private OnFillBtnClickListener fillBtnClickListener;

    public interface OnFillBtnClickListener {
        void onClick();
    }

    public HMUIStateView(Context context) {
        this(context, null);
    }

    public HMUIStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Density is truncated to an int, so on a 2.75x screen dp is 2 and the image is 240 px
        // square rather than 330.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(120 * dp, 120 * dp));
        // The order of the addView calls is the on-screen order: image, title, description, then
        // the button added last.
        titleView = addText(context, 16, Color.parseColor("#333333"));
        descView = addText(context, 13, Color.parseColor("#999999"));
        fillButton = new Button(context);
        fillButton.setVisibility(GONE);
        // The field is read at click time, so a click before any listener is set does nothing.
        fillButton.setOnClickListener(v -> {
            if (fillBtnClickListener != null) fillBtnClickListener.onClick();
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = 16 * dp;
        addView(fillButton, params);
    }

    /**
     * Adds a hidden, centred line of text to the column; the one-argument setTextSize takes sp, so
     * 16 and 13 scale with the user's font size.
     */
    private TextView addText(Context context, int sizeSp, int color) {
        TextView text = new TextView(context);
        text.setTextSize(sizeSp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(GONE);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty treats null like "", so passing null also hides the part.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitleText(String text) {
        setTextOrHide(titleView, text);
    }

    public void setDescText(String text) {
        setTextOrHide(descView, text);
    }

    public void setFillBtnText(String text) {
        // Button is a TextView, so the same helper shows or hides the button by its text.
        setTextOrHide(fillButton, text);
    }

    public void setOnFillBtnClickListener(OnFillBtnClickListener listener) {
        fillBtnClickListener = listener;
    }

    /** The state image, for the loaders that fill it. */
    public ImageView getImageView() {
        return imageView;
    }
}
