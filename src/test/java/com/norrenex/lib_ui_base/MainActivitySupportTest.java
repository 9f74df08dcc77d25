package com.norrenex.lib_ui_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySupportTest {
    private Application m_App;
    private Activity m_Activity;

    @Before
    public void setUp() {
        m_App = RuntimeEnvironment.getApplication();
        shadowOf(m_App).checkActivities(true); // an intent nothing handles throws, as on a device
        m_Activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void setWallpaperWithoutAnyChooserShowsTheMessage() {
        MainActivitySupport.onSetWallpaperButton(m_App, m_Activity, WallpaperService.class, android.R.string.ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(m_Activity).getNextStartedActivity());
        assertEquals(m_App.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperOpensTheChooserWithTheServicePreselected() {
        ComponentName chooser = new ComponentName("com.android.wallpaper.livepicker", "Picker");
        shadowOf(m_App.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(m_App.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        MainActivitySupport.onSetWallpaperButton(m_App, m_Activity, WallpaperService.class, android.R.string.ok);
        Intent started = shadowOf(m_Activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(m_App, WallpaperService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
