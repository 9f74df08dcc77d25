/*
 * Checks the rewarded-ad cooldown kept under a preference key: CanShowRewarded is true while no
 * reward time is stored, false right after SaveRewardedLastTime stores one, and true again once
 * the stored time is moved a full minute into the past.
 */
package com.norrenex.lib_ui_base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdSupportTest {
    @Test
    public void rewardedWaitsAMinuteAfterTheLastReward() {
        Context context = RuntimeEnvironment.getApplication();
        String key = "SSTORE_ADS_REWARD_LAST_TIME";
        assertTrue(InterstitialAdSupport.CanShowRewarded(context, key));
        InterstitialAdSupport.SaveRewardedLastTime(context, key);
        assertFalse(InterstitialAdSupport.CanShowRewarded(context, key));
        SharedPreferences prefs = context.getSharedPreferences(InterstitialAdSupport.PREF_FILE, Context.MODE_PRIVATE);
        // Subtracting 60000 ms from the stored value makes the last reward exactly one minute old.
        // commit writes synchronously, so the check below reads the new value.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - 60000).commit(); // the reward a minute earlier
        assertTrue(InterstitialAdSupport.CanShowRewarded(context, key));
    }
}
