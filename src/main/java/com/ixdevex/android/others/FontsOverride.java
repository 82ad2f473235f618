/*
 * Swaps one of the platform's static default typefaces for a font loaded from the app's assets,
 * using reflection, so views that fall back on that default draw with the asset font.
 */
package com.ixdevex.android.others;

import android.content.Context;
import android.graphics.Typeface;

import com.ixdevex.android.utils.CommonUtils;

import java.lang.reflect.Field;

/**
 * Puts a font from the assets in place of one of the platform's default typefaces.
 */
public final class FontsOverride {

    /**
     * staticTypefaceFieldName names a static Typeface field such as "MONOSPACE". Where the
     * platform refuses the replacement, the default typeface stays and the failure is logged.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The target is null because the field is static; the font loads first, so a missing
            // asset fails before the field is touched.
            field.set(null, regular);
        } catch (Exception | LinkageError e) {
            CommonUtils.logMessage("error", "FontsOverride", e.toString());
        }
    }
}
