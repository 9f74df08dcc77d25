package com.norrenex.lib_ui_base;

import android.content.Context;

/**
 * Ad pacing kept in preferences: the time of the last rewarded video (in the library's own file)
 * and the click counter for interstitials (in the file the caller names).
 */
public class InterstitialAdSupport {
    static final String PREF_FILE = "lib_ui_base_ads";
    private static final long REWARDED_MIN_INTERVAL = 60000L; // 1 минута между Rewarded

    /**
     * An unsaved key reads 0 and allows a show. Otherwise, a time saved at t allows the next show
     * from t + 60000 ms.
     */
    public static boolean CanShowRewarded(Context context, String key) {
        long lLast = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getLong(key, 0);
        return lLast == 0 || System.currentTimeMillis() - lLast >= REWARDED_MIN_INTERVAL;
    }

    public static void SaveRewardedLastTime(Context context, String key) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * Reads from the caller's file, not PREF_FILE, and gives 0 when the key was never set.
     */
    public static int GetAdsStep(Context context, String key, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void SetAdsStep(Context context, int step, String key, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, step).apply();
    }
}
