/*
 * Drives the launcher screens under Robolectric. Each test builds an activity, taps rows of its
 * R.id.mylist ListView and checks the intent started, the toast or the dialog that follows. Row
 * positions carry meaning: on MainActivity, 0 opens the store page, 1 sets the wallpaper, 2 opens
 * settings, 3 opens help, 4 and 5 open support links, and 6 asks for the reward video. On
 * MainActivityTV the rows open the preview, the screensaver page and TV settings. Ad and billing
 * readiness arrive asynchronously, so waitFor polls for them while draining the main looper.
 */
package com.norrenex.mars3dlivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.appodeal.ads.Appodeal;
import com.norrenex.mars3dlivewallpaper.common.BonusPlanetsHelper;
import com.norrenex.mars3dlivewallpaper.daydream.DaydreamGLSurfaceView;
import com.norrenex.mars3dlivewallpaper.daydream.DaydreamPreview;
import com.norrenex.mars3dlivewallpaper.gllivewallpaper.MainWallpaperService;
import com.norrenex.mars3dlivewallpaper.prefs.LiveWallpaperPreferenceActivity;
import com.norrenex.mars3dlivewallpaper.prefs.LiveWallpaperTVPreferenceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {
    private final Application m_App = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and read by tap to collect the intents the activity starts.
     */
    private Activity m_Activity;

    @After
    public void tearDown() {
        // Resets the ad and purchase test state after each test, so a loaded video or an owned SKU
        // does not leak into later tests.
        Appodeal.setLoadedForTest(0);
        BillingClient.setOwnedForTest();
    }

    private ListView launch(Class<? extends Activity> cls) {
        m_Activity = Robolectric.buildActivity(cls).setup().get();
        return m_Activity.findViewById(R.id.mylist);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about five seconds in all, running main-looper work
        // between checks. The final assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Taps row pos and returns the intent of the activity it started (null for none). */
    private Intent tap(ListView list, int pos) {
        // getView builds the row's view, and performItemClick fires the list's item click listener
        // with pos as both the position and the id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
        // Each call takes the next intent off the shadow's queue, so consecutive taps each read
        // their own intent.
        return shadowOf(m_Activity).getNextStartedActivity();
    }

    private String toast() {
        // Toasts may be posted to the main looper, so it is drained before the latest toast text
        // is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rowsOpenTheirPagesAndSettings() {
        ListView list = launch(MainActivity.class);
        assertEquals("market://details?id=" + m_App.getPackageName(), tap(list, 0).getDataString());
        assertEquals(new ComponentName(m_App, LiveWallpaperPreferenceActivity.class), tap(list, 2).getComponent());
        assertEquals(m_App.getString(R.string.support_url_website), tap(list, 4).getDataString());
        assertEquals(m_App.getString(R.string.support_url_developer), tap(list, 5).getDataString());
    }

    @Test
    public void setWallpaperOpensTheChooserWithTheServiceElseToast() {
        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // for intents nothing resolves, so the app falls back to a toast.
        shadowOf(m_App).checkActivities(true); // no chooser on this device yet
        ListView list = launch(MainActivity.class);
        assertNull(tap(list, 1));
        assertEquals(m_App.getString(R.string.no_wallpaper_picker), toast());

        // Registers an activity that answers ACTION_CHANGE_LIVE_WALLPAPER in the default category,
        // so the same intent now resolves.
        ComponentName chooser = new ComponentName("com.android.wallpaper.livepicker", "Picker");
        shadowOf(m_App.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(m_App.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        // The image view's click takes the same path as row 1 and now reaches the chooser.
        m_Activity.findViewById(R.id.imageView).performClick();
        Intent started = shadowOf(m_Activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        // The chooser is told which service to offer through EXTRA_LIVE_WALLPAPER_COMPONENT.
        assertEquals(new ComponentName(m_App, MainWallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void helpDialogClosesWithItsButton() {
        tap(launch(MainActivity.class), 3);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.ButtonClose).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void rewardRowWaitsForTheVideoThenUnlocksPlanets() throws Exception {
        ListView list = launch(MainActivity.class);
        // Reads the activity's private m_bAdsReady flag by reflection. Row 6 only reacts once ads
        // have initialised.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(m_Activity, "m_bAdsReady"));
        tap(list, 6);
        // Ads are ready but no rewarded video is loaded, so the tap only shows the loading
        // message.
        assertEquals(m_App.getString(R.string.wait_while_ads_loading), toast());
        // Marks a rewarded video as loaded, so the next tap on row 6 leads to the reward and the
        // unlock.
        Appodeal.setLoadedForTest(Appodeal.REWARDED_VIDEO);
        tap(list, 6);
        BonusPlanetsHelper helper = new BonusPlanetsHelper(m_App);
        assertTrue(helper.isBonusPlanetsActivated());
        assertEquals(m_App.getString(R.string.planet_allplanets_unlocked), toast());
        // a reward while the period runs adds four days to its end
        long end = helper.GetPlanetsTimeEnd(0);
        // onRewardSuccessAllPlanets returns the message id to show. With the old end at E, the new
        // end is E + 4 × GetOneDayInMillisecond, not four days from now.
        assertEquals(R.string.planet_allplanets_unlocked_added, helper.onRewardSuccessAllPlanets());
        assertEquals(end + 4 * helper.GetOneDayInMillisecond(), helper.GetPlanetsTimeEnd(0));
    }

    @Test
    public void restoredPurchaseRemovesTheUnlockRow() throws Exception {
        // Reports the unlock SKU as already owned, so billing finds the purchase while the
        // activity starts.
        BillingClient.setOwnedForTest("sku_mars_unlock_all_planets");
        ListView list = launch(MainActivity.class);
        // Once the restored purchase removes the unlock row, the list falls to six rows. That
        // change arrives asynchronously, hence waitFor.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertTrue(new BonusPlanetsHelper(m_App).isPurchaseFound());
    }

    @Test
    public void splashHiddenInLandscape() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Adding the land qualifier switches resources to landscape, and configurationChange
        // delivers the new configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(m_App.getResources().getConfiguration());
        assertEquals(View.GONE, c.get().findViewById(R.id.imageSplash).getVisibility());
    }

    @Test
    public void tvRowsOpenPreviewScreensaverPageAndTvSettings() {
        // Television mode is set before launch, so the TV activity starts on a device that reports
        // itself as a TV.
        shadowOf((UiModeManager) m_App.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        ListView list = launch(MainActivityTV.class);
        assertEquals(new ComponentName(m_App, DaydreamPreview.class), tap(list, 0).getComponent());
        assertEquals(android.provider.Settings.ACTION_SETTINGS, tap(list, 1).getAction()); // no TV settings app
        ComponentName page = new ComponentName("com.android.tv.settings",
                "com.android.tv.settings.device.display.daydream.DaydreamActivity");
        // Once the DaydreamActivity component exists and answers ACTION_MAIN, the same row opens
        // it instead of the general settings.
        shadowOf(m_App.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(m_App.getPackageManager()).addIntentFilterForActivity(page, new IntentFilter(Intent.ACTION_MAIN));
        assertEquals(page, tap(list, 1).getComponent());
        assertEquals(new ComponentName(m_App, LiveWallpaperTVPreferenceActivity.class), tap(list, 2).getComponent());
    }

    @Test
    public void daydreamPreviewShowsTheSceneView() {
        launch(DaydreamPreview.class);
        // The preview's layout must hold the scene view under gl_daydream_view.
        assertTrue(m_Activity.findViewById(R.id.gl_daydream_view) instanceof DaydreamGLSurfaceView);
    }
}
