package com.cytavel.ui.util;

import android.content.Context;
import android.graphics.Typeface;

import com.cytavel.ui.model.entity.TypefacesType;

import java.util.EnumMap;
import java.util.Map;

/** Loads the UI kit's fonts from the assets once; a font missing from the assets is the bold default. */
public final class TypefaceUtils {
    private static final Map<TypefacesType, Typeface> CACHE = new EnumMap<>(TypefacesType.class);

    private TypefaceUtils() {
    }

    public static synchronized Typeface getTypeface(Context context, TypefacesType type) {
        Typeface typeface = CACHE.get(type);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), type.getAssetPath());
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT_BOLD;
            }
            CACHE.put(type, typeface);
        }
        return typeface;
    }
}
