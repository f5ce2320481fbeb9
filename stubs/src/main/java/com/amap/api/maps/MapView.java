// Stand-in for AMap's MapView (AMap 3D SDK): renders no tiles and calls no server. It holds one AMap, which
// counts as loaded after the view's first layout; it draws the kept lines (in their colour) and markers
// (their icons, or a dot) at their projected points, and a tap on a marker calls the marker click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean laidOut;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.init(context.getApplicationContext());
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EEF1);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, so the map works without this call; AMap's MapView creates its map in
     * onCreate and needs it called first.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void loadWorldVectorMap(boolean load) {
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && getWidth() > 0) {
            laidOut = true;
            post(map::onLoaded);
        }
    }

    private List<Marker> sortedMarkers() {
        List<Marker> list = new ArrayList<>(map.markers);
        Collections.sort(list);
        return list;
    }

    /** Where a marker's icon lies: its anchor on the projected position. */
    private RectF iconRect(Projection projection, Marker marker) {
        MarkerOptions o = marker.getOptions();
        Bitmap icon = o.getIcon() == null ? null : o.getIcon().getBitmap();
        float size = 16 * getResources().getDisplayMetrics().density;
        float w = icon != null ? icon.getWidth() : size, h = icon != null ? icon.getHeight() : size;
        Point p = projection.toScreenLocation(o.getPosition());
        float left = p.x - o.getAnchorU() * w, top = p.y - o.getAnchorV() * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (PolylineOptions line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            Point last = null;
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                }
                last = p;
            }
        }
        for (Marker marker : sortedMarkers()) {
            MarkerOptions o = marker.getOptions();
            RectF r = iconRect(projection, marker);
            canvas.save();
            canvas.rotate(-o.getRotateAngle(), r.left + o.getAnchorU() * r.width(), r.top + o.getAnchorV() * r.height());
            Bitmap icon = o.getIcon() == null ? null : o.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, null, r, paint);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawOval(r, paint);
            }
            canvas.restore();
        }
    }

    /** A tap goes to the topmost marker under it, if any. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting of a finger is handled, as a tap test at that point; drags and pinches
        // never move the camera here, whereas AMap's map pans and zooms on them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Projection projection = map.getProjection();
            List<Marker> list = sortedMarkers();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (iconRect(projection, list.get(i)).contains(event.getX(), event.getY())) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(list.get(i));
                    }
                    break;
                }
            }
            performClick();
        }
        return true;
    }
}
