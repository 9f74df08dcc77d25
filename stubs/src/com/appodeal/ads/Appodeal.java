/* Stand-in for the Appodeal ads SDK (com.appodeal.ads), which no registry serves: only the members
 * the app calls. No ad network is reached, so nothing is ever loaded unless a test loads it through
 * setLoadedForTest. show() of a loaded rewarded video plays it through on the callbacks set
 * (shown, finished, closed); a loaded interstitial is used up by show(). */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.initializing.ApdInitializationCallback;

import java.util.Collections;

public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;

    private static int s_Initialized;
    private static int s_Loaded;
    private static RewardedVideoCallbacks s_RewardedCallbacks;

    private Appodeal() {
    }

    public static synchronized void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        s_Initialized |= adTypes;
        if (callback != null)
            callback.onInitializationFinished(Collections.emptyList());
    }

    public static synchronized boolean isInitialized(int adTypes) {
        return (s_Initialized & adTypes) == adTypes;
    }

    public static synchronized boolean isLoaded(int adTypes) {
        return (s_Loaded & adTypes) == adTypes;
    }

    public static synchronized void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        s_RewardedCallbacks = callbacks;
    }

    public static boolean show(Activity activity, int adType) {
        RewardedVideoCallbacks cb;
        synchronized (Appodeal.class) {
            boolean loaded = isLoaded(adType);
            s_Loaded &= ~adType;
            cb = s_RewardedCallbacks;
            if (adType != REWARDED_VIDEO)
                return loaded;
            if (!loaded) {
                if (cb != null)
                    cb.onRewardedVideoShowFailed();
                return false;
            }
        }
        // These callbacks run inside show; the SDK calls them later, as the ad plays.
        if (cb != null) {
            cb.onRewardedVideoShown();
            // Reward 0 with an empty name; the SDK passes the placement's reward.
            cb.onRewardedVideoFinished(0, "");
            cb.onRewardedVideoClosed(true);
        }
        return true;
    }

    /** Test hook: the ad types in adTypes become loaded, all others unloaded (0 clears all). A
     *  rewarded video that becomes loaded is reported to the callbacks set. */
    public static void setLoadedForTest(int adTypes) {
        RewardedVideoCallbacks cb;
        synchronized (Appodeal.class) {
            s_Loaded = adTypes;
            cb = s_RewardedCallbacks;
        }
        if ((adTypes & REWARDED_VIDEO) != 0 && cb != null)
            cb.onRewardedVideoLoaded(false);
    }
}
