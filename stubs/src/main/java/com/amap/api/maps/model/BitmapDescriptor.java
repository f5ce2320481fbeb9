// Stand-in for AMap's BitmapDescriptor: an icon given as a bitmap or as a drawable resource (drawn on first use).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    /** The icon; a resource icon needs a MapView to have been created (it gives the context). */
    public Bitmap getBitmap() {
        if (bitmap == null && resId != 0 && BitmapDescriptorFactory.context != null) {
            Drawable d = ContextCompat.getDrawable(BitmapDescriptorFactory.context, resId);
            int size = (int) (24 * BitmapDescriptorFactory.context.getResources().getDisplayMetrics().density);
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
