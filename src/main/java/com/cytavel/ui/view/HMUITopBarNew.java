/*
 * A FrameLayout holding two 44 dp tall text views pinned to its bottom. The title comes from the
 * android:text attribute and is centred horizontally. A 返回 text sits at the start edge and sends
 * its clicks to the listener given to setOnLeftClickListener. The back text is added second, so it
 * draws over the title where they overlap.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A top bar: a back button on the left and the title (android:text) in the middle. */
public class HMUITopBarNew extends FrameLayout {
    private final TextView leftView;

    public HMUITopBarNew(Context context) {
        this(context, null);
    }

    public HMUITopBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Truncated to an int, so at density 2.75 one dp counts as 2 px.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        // With null attrs, as from the one-argument constructor, getText(0) yields null and the
        // title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        // Recycled straight after the only read, since the TypedArray is not used again.
        a.recycle();
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#333333"));
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, 44 * dp, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        title.setGravity(Gravity.CENTER);
        leftView = new TextView(context);
        leftView.setText("返回");
        leftView.setTextColor(Color.parseColor("#333333"));
        leftView.setGravity(Gravity.CENTER);
        leftView.setPadding(16 * dp, 0, 16 * dp, 0);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, 44 * dp, Gravity.START | Gravity.BOTTOM));
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
