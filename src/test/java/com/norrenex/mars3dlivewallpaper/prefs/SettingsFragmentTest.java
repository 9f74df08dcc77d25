/*
 * Drives the settings screens under Robolectric. Each test launches a preference activity, finds
 * the PreferenceFragmentCompat in R.id.settings_container and clicks preferences. It then checks
 * values saved in the mars3dlivewallpaper preference file, toasts, dialogs and the sub-screens
 * opened. Purchase and bonus state are set through BonusPlanetsHelper before launch, and ad
 * readiness is polled through the fragment's private m_bAdsReady flag. Fragment transactions,
 * dialogs and toasts are posted to the main looper, so every click and lookup drains it first.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.billingclient.api.BillingClient;
import com.appodeal.ads.Appodeal;
import com.norrenex.lib_ui_base.InterstitialAdSupport;
import com.norrenex.mars3dlivewallpaper.R;
import com.norrenex.mars3dlivewallpaper.common.BonusPlanetsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application m_App = RuntimeEnvironment.getApplication();
    private final SharedPreferences m_Prefs = m_App.getSharedPreferences("mars3dlivewallpaper", Context.MODE_PRIVATE);
    /**
     * Set by launch. screen reads its fragment manager, so launch must be called before screen.
     */
    private FragmentActivity m_Activity;

    @After
    public void tearDown() {
        // Resets the ad and purchase test state so a loaded ad or an owned SKU set by one test
        // does not reach the next.
        Appodeal.setLoadedForTest(0);
        BillingClient.setOwnedForTest();
    }

    private PreferenceFragmentCompat launch(Class<? extends FragmentActivity> cls) {
        m_Activity = Robolectric.buildActivity(cls).setup().get();
        return screen();
    }

    /**
     * Drains the looper first, so a pending fragment transaction, such as a sub-screen opened by a
     * click, has replaced the container's fragment before it is looked up.
     */
    private PreferenceFragmentCompat screen() {
        idle();
        return (PreferenceFragmentCompat) m_Activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about five seconds, running main-looper work between
        // checks.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    private static void waitAds(PreferenceFragmentCompat f) throws InterruptedException {
        waitFor(() -> ReflectionHelpers.<Boolean>getField(f, "m_bAdsReady"));
    }

    private static void click(PreferenceFragmentCompat f, String key) {
        // A key missing from the screen makes findPreference return null, and the click then
        // throws, failing the test.
        f.findPreference(key).performClick();
        idle();
    }

    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rootSetAndPlanetListFollowPurchaseAndBonus() {
        PreferenceFragmentCompat f = launch(LiveWallpaperPreferenceActivity.class);
        assertNotNull(f.findPreference("key_random_planet_scheme"));
        // Before any purchase or bonus, the random-planet entry exists and the planet list is
        // disabled.
        assertFalse(f.findPreference(m_App.getString(R.string.key_planet_list_scheme)).isEnabled());

        // A reward starts the bonus period, so the planet list is enabled on a fresh launch.
        new BonusPlanetsHelper(m_App).onRewardSuccessAllPlanets();
        f = launch(LiveWallpaperPreferenceActivity.class);
        assertTrue(f.findPreference(m_App.getString(R.string.key_planet_list_scheme)).isEnabled());

        // Moving the bonus end to 0 puts it in the past. The purchase then removes the
        // random-planet entry from the root screen while the planet list stays enabled.
        new BonusPlanetsHelper(m_App).SetPlanetsTimeEnd(0);
        new BonusPlanetsHelper(m_App).purchaseComplete();
        f = launch(LiveWallpaperPreferenceActivity.class);
        assertNull(f.findPreference("key_random_planet_scheme"));
        assertTrue(f.findPreference(m_App.getString(R.string.key_planet_list_scheme)).isEnabled());
    }

    @Test
    public void everyEntryOpensItsSubScreen() {
        new BonusPlanetsHelper(m_App).purchaseComplete();
        PreferenceFragmentCompat root = launch(LiveWallpaperPreferenceActivity.class);
        // entries and keys are parallel arrays: clicking entries[i] on the root must open a screen
        // containing keys[i].
        int[] entries = {R.string.key_sstore_lockscreen_pref_scheme, R.string.key_sstore_graphics_pref_scheme,
                R.string.key_color_correction_list_scheme, R.string.key_sstore_orbital_view_scheme,
                R.string.key_interactions_list_scheme, R.string.key_planet_list_scheme, R.string.key_sstore_parallax_pref_scheme};
        String[] keys = {"key_sstore_lockscreen_image_scheme", "key_earth_color_scheme", "key_sky_brightness_scheme",
                "key_sstore_orbital_view_top_scheme", "key_allow_interactions_doubletap_scheme",
                "key_allow_draw_neptune_scheme", "key_parallax_enable_scheme"};
        for (int i = 0; i < entries.length; i++) {
            click(root, m_App.getString(entries[i]));
            assertNotNull(keys[i], screen().findPreference(keys[i]));
            // Index 1, the graphics screen, is never popped. Later screens are pushed and popped
            // on top of it, so after the loop screen() is the graphics screen, where the
            // night-side entry is clicked.
            if (i != 1) m_Activity.getSupportFragmentManager().popBackStack();
        }
        click(screen(), m_App.getString(R.string.key_sstore_night_side_pref_scheme));
        assertNotNull(screen().findPreference("key_sstore_show_night_side_only_earth_scheme"));
    }

    @Test
    public void lastOrbitalSideStaysOn() {
        new BonusPlanetsHelper(m_App).purchaseComplete();
        click(launch(LiveWallpaperPreferenceActivity.class), m_App.getString(R.string.key_sstore_orbital_view_scheme));
        PreferenceFragmentCompat f = screen();
        // Right and left are switched off, then bottom is clicked. Left is saved off, but bottom
        // stays checked and saved on.
        click(f, "key_sstore_orbital_view_right_scheme");
        click(f, "key_sstore_orbital_view_left_scheme");
        click(f, "key_sstore_orbital_view_bottom_scheme");
        assertFalse(m_Prefs.getBoolean("key_sstore_orbital_view_left_scheme", true));
        assertTrue(((SwitchPreference) f.findPreference("key_sstore_orbital_view_bottom_scheme")).isChecked());
        assertTrue(m_Prefs.getBoolean("key_sstore_orbital_view_bottom_scheme", false));
    }

    @Test
    public void lockScreenPickCopiesTheImageAndNoFileManagerShowsMessage() throws Exception {
        new BonusPlanetsHelper(m_App).purchaseComplete();
        click(launch(LiveWallpaperPreferenceActivity.class), m_App.getString(R.string.key_sstore_lockscreen_pref_scheme));
        PreferenceFragmentCompat f = screen();
        File image = new File(m_App.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Three bytes are enough, because the copy is checked by its length and is never
            // decoded.
            out.write(new byte[]{1, 2, 3});
        }
        click(f, "key_sstore_lockscreen_image_scheme");
        // Picking the image starts an activity for a result. Its request intent is answered with
        // RESULT_OK and the file's URI.
        Intent request = shadowOf(m_Activity).getNextStartedActivityForResult().intent;
        shadowOf(m_Activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        // The result copies the picked file into getFilesDir as Mars3dWlpImage.png, saves that
        // file's URI, raises the changed flag and switches the lock-screen option on.
        File copy = new File(m_App.getFilesDir(), "Mars3dWlpImage.png");
        assertEquals(3, copy.length());
        assertEquals(Uri.fromFile(copy).toString(), m_Prefs.getString("key_sstore_lockscreen_image_scheme", "0"));
        assertTrue(m_Prefs.getBoolean("key_sstore_lockscreen_changed_scheme", false));
        assertTrue(((SwitchPreference) f.findPreference("key_sstore_use_lockscreen_scheme")).isChecked());

        shadowOf(m_App).checkActivities(true); // no file manager: nothing answers the picker
        click(f, "key_sstore_lockscreen_image_scheme");
        // With no activity resolving the picker intent, the screen shows the no-file-manager
        // message.
        assertEquals(m_App.getString(R.string.no_file_manager), toast());
    }

    /** Opens the seek-bar dialog of key, drags it to progress and taps button. */
    private static int seek(PreferenceFragmentCompat f, String key, int progress, int button) throws Exception {
        click(f, key);
        Dialog d = ShadowDialog.getLatestDialog();
        SeekBar bar = find(d.getWindow().getDecorView());
        int shown = bar.getProgress();
        // setProgressInternal is called with fromUser true and animate false, so listeners see the
        // change as a user drag, as a plain setProgress would not.
        Method m = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        m.setAccessible(true);
        m.invoke(bar, progress, true, false);
        ((AlertDialog) d).getButton(button).performClick();
        idle();
        // Returns the progress shown when the dialog opened, so a caller can check what an earlier
        // OK saved.
        return shown;
    }

    private static SeekBar find(View v) {
        if (v instanceof SeekBar) return (SeekBar) v;
        // Depth-first search of the dialog's view tree. It returns the first SeekBar found, or
        // null if there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SeekBar s = find(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void seekBarDialogsPersistOnOkAndRestoreOnCancel() throws Exception {
        new BonusPlanetsHelper(m_App).purchaseComplete();
        PreferenceFragmentCompat root = launch(LiveWallpaperPreferenceActivity.class);
        seek(root, "key_animation_speed_scheme", 20, Dialog.BUTTON_POSITIVE); // min 2: value 22
        assertEquals(22, m_Prefs.getInt("key_animation_speed_scheme", 0));
        seek(root, "key_animation_speed_scheme", 0, Dialog.BUTTON_NEGATIVE);
        assertEquals(22, m_Prefs.getInt("key_animation_speed_scheme", 0));
        // After the cancel kept 22, the dialog opens showing progress 20, which is 22 minus the
        // minimum of 2.
        assertEquals(20, seek(root, "key_animation_speed_scheme", 0, Dialog.BUTTON_NEGATIVE));

        click(root, m_App.getString(R.string.key_color_correction_list_scheme));
        PreferenceFragmentCompat f = screen();
        // Sky brightness stores progress as it is: 15 is both saved and shown. A cancelled 3
        // leaves the saved value unchanged.
        seek(f, "key_sky_brightness_scheme", 15, Dialog.BUTTON_POSITIVE);
        assertEquals(15, m_Prefs.getInt("key_sky_brightness_scheme", 0));
        seek(f, "key_sky_brightness_scheme", 3, Dialog.BUTTON_NEGATIVE);
        assertEquals(15, m_Prefs.getInt("key_sky_brightness_scheme", 0));
        assertEquals(15, seek(f, "key_sky_brightness_scheme", 3, Dialog.BUTTON_NEGATIVE));
    }

    @Test
    public void rewardedVideoUnlocksPlanetsForFourDays() throws Exception {
        PreferenceFragmentCompat f = launch(LiveWallpaperPreferenceActivity.class);
        Preference random = f.findPreference("key_random_planet_scheme");
        // The random-planet entry stays disabled until ads are ready and a rewarded video is
        // loaded.
        assertFalse(random.isEnabled());
        waitAds(f);
        Appodeal.setLoadedForTest(Appodeal.REWARDED_VIDEO);
        // The loaded state reaches the entry through main-looper work, so the looper is drained
        // before isEnabled is checked.
        idle();
        assertTrue(random.isEnabled());

        click(f, "key_random_planet_scheme");
        BonusPlanetsHelper bonus = new BonusPlanetsHelper(m_App);
        assertTrue(bonus.isBonusPlanetsActivated());
        // The time left must exceed four days less one minute, which allows for the time spent
        // since the reward.
        long left = bonus.GetPlanetsTimeEnd(System.currentTimeMillis()) - System.currentTimeMillis();
        assertTrue(left > 4 * bonus.GetOneDayInMillisecond() - 60000);
        assertTrue(f.findPreference(m_App.getString(R.string.key_planet_list_scheme)).isEnabled());
        assertEquals(m_App.getString(R.string.planet_allplanets_unlocked), toast());
    }

    @Test
    public void everySixthCountedClickShowsALoadedInterstitial() throws Exception {
        PreferenceFragmentCompat f = launch(LiveWallpaperPreferenceActivity.class);
        waitAds(f);
        // The counter starts at 4. The first click counts 5. The second click is the sixth, but
        // with no interstitial loaded it leaves the counter at 5. Once one is loaded, the next
        // click counts 6 and shows it.
        InterstitialAdSupport.SetAdsStep(m_App, 4, "ADS_STEP_SETTINGS", "mars3dlivewallpaper");
        click(f, "key_animation_speed_scheme");
        click(f, "key_animation_speed_scheme"); // sixth, nothing loaded: the step is kept
        assertEquals(5, InterstitialAdSupport.GetAdsStep(m_App, "ADS_STEP_SETTINGS", "mars3dlivewallpaper"));
        Appodeal.setLoadedForTest(Appodeal.INTERSTITIAL);
        click(f, "key_animation_speed_scheme");
        assertEquals(6, InterstitialAdSupport.GetAdsStep(m_App, "ADS_STEP_SETTINGS", "mars3dlivewallpaper"));
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL)); // shown
    }

    @Test
    public void tvSettingsShowTheTvSet() {
        // Television mode is set before launch, so LiveWallpaperTVPreferenceActivity shows its TV
        // preference set, which includes the night-side entry.
        shadowOf((UiModeManager) m_App.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertNotNull(launch(LiveWallpaperTVPreferenceActivity.class).findPreference("key_sstore_show_night_side_only_earth_scheme"));
    }
}
