/*
 * Waits a pseudo-random delay, then asks the settings fragment to re-enable its rewarded-ad
 * button; for example, a getRandom() result of 0.5 gives 0.5 × 120000 + 60000 = 120000 ms.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

class PauseThread implements Runnable {
    final SettingsFragment settingsFragment;

    PauseThread(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void run() {
        try {
            Thread.sleep((long)(settingsFragment.m_BonusPlanetsHelper.getRandom() * 120000f) + 60000);
            // Runs on this worker thread, not the UI thread. enableUnlockAdsButtonFlag either
            // posts to the UI or defers to onResume. An interrupt or any other exception skips the
            // call, so the button stays disabled.
            settingsFragment.enableUnlockAdsButtonFlag();
        } catch (Exception ignored) {
        }
    }
}
