package com.galrolix.framework.v2.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * Utility class that manage fonts.
 */
public class FontManager {

    /**
     * Shared across all callers and contexts, keyed by asset path; holds at most 10 typefaces,
     * least recently used evicted first.
     */
    private static LruCache<String, Typeface> typefaceLruCache = new LruCache<>(10);

    /**
     * Gets the typeface from the path specified;
     * it's possible to obtain a decent performance using an LruCache internally; the suggested size is not gretare than 10 elems.
     * @param context The activity holding the assets perhaps.
     * @param path The path in the assets folder; it can be like: {@code MyFontsFolder/myFont.ttf}.
     * @return The TypeFace with the font.
     */
    public static Typeface getTypeface(Context context, String path) {
        Typeface tf = null;
        // Empty or null paths return null without touching the cache or assets.
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            tf = typefaceLruCache.get(path);
            if (tf == null) {
                // Loading from assets is the costly step the cache avoids on repeat calls with the
                // same path.
                tf = Typeface.createFromAsset(context.getAssets(), path);
                typefaceLruCache.put(path, tf);
            }
        }
        return tf;
    }

    /**
     * Gets the suitable {@link Typeface} style.
     * For example, if bold is true and italic is false, {@link android.graphics.Typeface#BOLD} will return.
     * @param bold If the font is bold.
     * @param italic If the font is italic.
     * @return The {@link android.graphics.Typeface} value.
     */
    public static int getTypefaceStyle(boolean bold, boolean italic) {
        // With neither flag set the style stays NORMAL.
        int style = Typeface.NORMAL;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        }
        return style;
    }

}
