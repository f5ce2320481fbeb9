// Plain stand-in for the maker's DSL engine (see WORKING.md): a Lottie view that ignores a null
// composition and logs drawing errors (a broken animation file) instead of ending the app.
package com.cytavel.magiccube.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

public class SafeLottieAnimationView extends LottieAnimationView {

    public SafeLottieAnimationView(Context context) {
        super(context);
    }

    @Nullable
    @Override
    public LottieComposition getComposition() {
        return super.getComposition();
    }

    @Override
    public void setComposition(@Nullable LottieComposition composition) {
        if (composition != null) {
            super.setComposition(composition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            Log.w("SafeLottieAnimationView", "draw failed", e);
        }
    }
}
