package com.eltatra.business.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltatra.business.map.marker.model.RoverMapMarkerItem;
import com.eltatra.business.repo.model.entity.StyleJson;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A marker drawn from a layout: subclasses inflate their layout into this view, fill it from the
 * item and hand a snapshot of it to the callback.
 */
public abstract class AbstractRoverMarkerView extends FrameLayout {
    private int markerGenType;

    public AbstractRoverMarkerView(Context context) {
        super(context);
    }

    public AbstractRoverMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractRoverMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbstractRoverMarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void addContentView(Context context, RoverMapMarkerItem item, Function2<Bitmap, RoverMapMarkerItem, Unit> callback);

    /** Called by subclasses that need set-up at construction; the base needs none. */
    public void initView(Context context) {
    }

    /** How MarkerBitmapGenerator finishes this marker's bitmap (set by MarkerBitmapLoader). */
    public int getMarkerGenType() {
        return markerGenType;
    }

    public void setMarkerGenType(int type) {
        markerGenType = type;
    }

    /** The content's rectangle inside the view, for the border; null: no border. */
    public RectF getMarkerContentViewRect(View view, int contentId, StyleJson styleJson) {
        return null;
    }

    /** Lays the view out at its wanted size and draws it, with the content border of the style. */
    public Bitmap getBitmapFromView(View view, int contentId, StyleJson styleJson) {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        RectF rect = styleJson == null ? null : getMarkerContentViewRect(view, contentId, styleJson);
        if (rect != null && styleJson.getDrawContentBorder() && !TextUtils.isEmpty(styleJson.getCardBorderColor())) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getResources().getDisplayMetrics().density);
            paint.setColor(Color.parseColor(styleJson.getCardBorderColor()));
            canvas.drawRect(rect, paint);
        }
        return bitmap;
    }
}
