/*
 * Span that applies a typeface loaded from assets to the text it covers, sharing loaded typefaces
 * between spans through a static cache.
 */
package com.ixdevex.android.others;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

/**
 * Wrapper Class to support Custom Fonts with Spannable elements
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * Holds up to 12 typefaces keyed by asset name, so repeated spans reuse one loaded font.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);

    private Typeface typeface;

    public CustomTypefaceSpan(Context context, String typefaceName) {
        typeface = typefaceCache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("%s", typefaceName));
            typefaceCache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawing and measuring set the same typeface so measured widths match the drawn glyphs.
        // The subpixel flag is ORed in so the paint's existing flags are kept.
        ds.setTypeface(typeface);
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
