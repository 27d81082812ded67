package com.branoren.slimme;

import android.content.Context;

/**
 * Remembers, per key, whether a help overlay has been shown already.
 */
public class AIRBEET_PreferenceUtil {
    private static final String PREFS = "slimme_prefs";

    public static boolean getFirstTime(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void setFirstTime(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
