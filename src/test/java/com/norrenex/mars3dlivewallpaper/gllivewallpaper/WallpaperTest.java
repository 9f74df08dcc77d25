/*
 * Runs the live-wallpaper engine and MainWallpaperRenderer under Robolectric and checks their
 * behaviour through the lines they log under the CrashLog tag. Tests seed the mars3dlivewallpaper
 * preference file with the bonus end, the saved planet index, per-planet switches, camera, economy
 * and lock-screen settings. They then either run a full engine with its GLThread or call the
 * renderer's surface and frame callbacks directly through startRenderer. Preference changes take
 * effect on the next onDrawFrame, so tests write a value, draw a frame, then read the newest
 * matching log line. Private fields are reached by reflection through field.
 */
package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.norrenex.mars3dlivewallpaper.mainrender.MainWallpaperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Context m_Context = RuntimeEnvironment.getApplication();
    /**
     * The renderer reads this same file. apply updates the in-memory values at once, so the next
     * frame sees a new value even before it reaches disk.
     */
    private final SharedPreferences m_Prefs = m_Context.getSharedPreferences("mars3dlivewallpaper", Context.MODE_PRIVATE);

    private static List<String> log() {
        // ShadowLog keeps log calls in the order they were made, so the last element is always the
        // newest line.
        return ShadowLog.getLogsForTag("CrashLog").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void waitForLog(String line) throws InterruptedException {
        // Polls every 20 ms for up to 20 s until the line appears, and fails with the whole log if
        // it never does. The GL thread logs on its own thread and timing.
        for (long end = System.currentTimeMillis() + 20000; !log().contains(line); Thread.sleep(20)) {
            assertTrue("no \"" + line + "\" in " + log(), System.currentTimeMillis() < end);
        }
    }

    private void bonus(boolean on) {
        // PLANET_IDX_ALL holds an end time in milliseconds: one day ahead turns the bonus on, one
        // second in the past turns it off.
        m_Prefs.edit().putLong("PLANET_IDX_ALL", System.currentTimeMillis() + (on ? 86400000L : -1000L)).apply();
    }

    private void tap(WallpaperService.Engine engine, long downTime) {
        // A down and an up at the same point, 30 ms apart, make one tap. Two such taps 100 ms
        // apart make a double tap.
        engine.onTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(downTime, downTime + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the object's own class, not its superclasses, and
        // setAccessible opens private fields.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The wallpaper: the engine's GL thread draws sky and Mars, a double tap and a return to view change planet;
     * an event queued with the return does not keep the surface from being made again.
     */
    @Test
    public void engineRunsTheRendererOnItsGLThread() throws Exception {
        bonus(true);
        // The engine's lifecycle calls below follow the order the system uses: create, surface
        // created, surface changed to 480x800, then visible.
        WallpaperService.Engine engine = Robolectric.setupService(MainWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        try {
            engine.onSurfaceCreated(holder);
            engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
            engine.onVisibilityChanged(true);
            waitForLog("Renderer - sky inited");
            // With no saved index, the first planet is 4 even while the bonus runs.
            waitForLog("Renderer - planet 4 inited");

            long t = SystemClock.uptimeMillis();
            // The second tap comes 100 ms after the first, which counts as a double tap and moves
            // from planet 4 to 0.
            tap(engine, t);
            tap(engine, t + 100);
            waitForLog("Renderer - planet 4 -> 0");

            engine.onVisibilityChanged(false);
            // Hiding the engine must pause the GL thread before the race below is set up.
            waitForLog("Renderer - pause");
            GLThread thread = (GLThread) field(engine, "m_GLThread");
            // Holding the GL thread manager's monitor keeps the paused thread from moving on until
            // both the visibility change and the queued empty event are in place.
            synchronized (field(thread, "sGLThreadManager")) {
                // the paused GL thread sees the return and the event in one pass
                engine.onVisibilityChanged(true);
                thread.queueEvent(() -> { });
            }
            // Coming back into view moves the planet once more, from 0 to 1.
            waitForLog("Renderer - planet 0 -> 1");
            Object egl = field(thread, "mEglHelper");
            // Polls for up to 5 s until the EGL helper holds a surface again, which shows that the
            // queued event did not keep the surface from being made.
            for (long end = System.currentTimeMillis() + 5000; field(egl, "mEglSurface") == null; Thread.sleep(20)) {
                assertTrue("no surface after the return", System.currentTimeMillis() < end);
            }
            // Waits 300 ms more so that a second planet change, if one happened, would already be
            // logged.
            Thread.sleep(300);
            assertFalse("one planet on one return", log().contains("Renderer - planet 1 -> 2"));
        } finally {
            // onDestroy runs in finally, so the GL thread is stopped even when an assertion fails.
            engine.onDestroy();
        }
        assertTrue(log().contains("Renderer - destroy"));
    }

    /** A planet freed on the GL thread and initialised again loads its textures anew, not the deleted ones. */
    @Test
    public void planetInitAfterOnDestroyLoadsTexturesAgain() throws Exception {
        bonus(true);
        // Each saved index from 0 to 8 is tried. The bonus keeps every one of them selectable.
        for (int idx = 0; idx <= 8; idx++) {
            m_Prefs.edit().putInt("CURRENT_DESKTOP_PLANET_IDX", idx).apply();
            // startRenderer draws one frame, so m_Planet is already the planet for idx with its
            // textures loaded.
            Object planet = field(startRenderer(), "m_Planet");
            Object deleted = field(planet, "m_TextureDataHandleMap");
            // Reflection calls the public no-argument onDestroy and Init on whichever planet class
            // the index chose.
            planet.getClass().getMethod("onDestroy").invoke(planet);
            planet.getClass().getMethod("Init").invoke(planet);
            // After Init, the handle map must differ from the freed one. The failure message names
            // the planet class.
            assertNotEquals(planet.getClass().getSimpleName(), deleted, field(planet, "m_TextureDataHandleMap"));
        }
    }

    private MainWallpaperRenderer startRenderer() {
        MainWallpaperRenderer renderer = new MainWallpaperRenderer(m_Context);
        // Calls follow the GLSurfaceView order: surface created, surface changed to 480x800, then
        // one frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        return renderer;
    }

    private String lastPlanetChange() {
        // Matches lines such as "Renderer - planet -1 -> 4". The first index may be -1 before any
        // planet has been chosen.
        List<String> lines = log().stream().filter(s -> s.matches("Renderer - planet -?\\d+ -> \\d+")).collect(Collectors.toList());
        return lines.get(lines.size() - 1);
    }

    /** Other planets only while bought or in the bonus period; the saved one when available. */
    @Test
    public void planetChoiceFollowsPurchaseAndBonus() {
        m_Prefs.edit().putInt("CURRENT_DESKTOP_PLANET_IDX", 2).apply();
        MainWallpaperRenderer renderer = startRenderer();
        // Without a purchase or bonus, saved index 2 is not used and the first frame shows planet
        // 4.
        assertEquals("Renderer - planet -1 -> 4", lastPlanetChange());
        bonus(true);
        renderer.onDrawFrame(null);
        // With the bonus on, the next frame switches to the saved planet 2, and once it expires
        // the renderer goes back to 4.
        assertEquals("Renderer - planet 4 -> 2", lastPlanetChange());
        bonus(false);
        renderer.onDrawFrame(null);
        assertEquals("Renderer - planet 2 -> 4", lastPlanetChange());
        // A PLANET_IDX_NIBIRU value makes saved planet 2 available again even with the bonus off.
        m_Prefs.edit().putLong("PLANET_IDX_NIBIRU", 100).apply();
        renderer.onDrawFrame(null);
        assertEquals("Renderer - planet 4 -> 2", lastPlanetChange());
    }

    /** Double tap moves along the enabled planets, saves the choice and wraps after the last. */
    @Test
    public void doubleTapSkipsDisabledPlanetsAndWraps() {
        bonus(true);
        // With two planet switches off, the double tap from 4 lands on 2.
        m_Prefs.edit().putBoolean("key_allow_draw_mercury_scheme", false).putBoolean("key_allow_draw_venus_scheme", false).apply();
        MainWallpaperRenderer renderer = startRenderer();
        // The change is checked only after the following onDrawFrame, the frame that logs it.
        renderer.onDoubleTap();
        renderer.onDrawFrame(null);
        assertEquals("Renderer - planet 4 -> 2", lastPlanetChange());
        // The choice is written back to CURRENT_DESKTOP_PLANET_IDX.
        assertEquals(2, m_Prefs.getInt("CURRENT_DESKTOP_PLANET_IDX", -1));
        // Saving 8 and drawing a frame moves the renderer to planet 8 first. From there the double
        // tap wraps to 4 and saves 4.
        m_Prefs.edit().putInt("CURRENT_DESKTOP_PLANET_IDX", 8).apply();
        renderer.onDrawFrame(null);
        renderer.onDoubleTap();
        renderer.onDrawFrame(null);
        assertEquals("Renderer - planet 8 -> 4", lastPlanetChange());
        assertEquals(4, m_Prefs.getInt("CURRENT_DESKTOP_PLANET_IDX", -1));
    }

    private float lastDistance() {
        List<String> lines = log().stream().filter(s -> s.startsWith("Renderer - camera distance ")).collect(Collectors.toList());
        return Float.parseFloat(lines.get(lines.size() - 1).substring("Renderer - camera distance ".length()));
    }

    private void pinch(MainWallpaperRenderer renderer, float... spans) {
        // Each span is handed over as one scale change, then the gesture ends and a frame applies
        // the result.
        for (float span : spans) renderer.onScaleChanged(span);
        renderer.onScaleEnd();
        renderer.onDrawFrame(null);
    }

    /** Pinch works in free mode only: each frame takes the filtered rest of the span, kept in bounds. */
    @Test
    public void pinchDistanceIsFilteredAndClamped() {
        MainWallpaperRenderer renderer = startRenderer();
        // GLThread hands over the end before the last change of the same frame
        renderer.onScaleChanged(20.0f);
        // Expected 2.25 − (20 + 50 − 20) × 0.015 × 5 / 10 = 1.875: the start distance is 2.25, and
        // the 1000 span enters the sum as 50.
        pinch(renderer, 1000.0f);
        pinch(renderer, -20.0f);
        assertEquals(2.25f - (20 + 50 - 20) * 0.015f * 5 / 10, lastDistance(), 1e-4f);
        float[] spans = new float[40];
        // Forty growing spans of 50, 100, up to 2000 push the distance to its lower bound of 1.6.
        // Their negatives push it to the upper bound of 4.5.
        for (int i = 0; i < 40; i++) spans[i] = 50.0f * (i + 1);
        pinch(renderer, spans);
        assertEquals(1.6f, lastDistance(), 1e-6f);
        for (int i = 0; i < 40; i++) spans[i] = -spans[i];
        pinch(renderer, spans);
        assertEquals(4.5f, lastDistance(), 1e-6f);

        // Camera setting "2" leaves free mode, so the pinch changes nothing and the newest log
        // line stays at distance 2.25.
        m_Prefs.edit().putString("key_camera_distance_scheme", "2").apply();
        renderer.onDrawFrame(null);
        pinch(renderer, 50.0f);
        assertEquals("Renderer - camera distance 2.25", log().get(log().size() - 1));
    }

    @Test
    public void economyDelayFollowsTheSetting() {
        MainWallpaperRenderer renderer = startRenderer();
        // The default gives 0, "1" gives 33 and "2" gives 66. Each change is read on the next
        // frame.
        assertEquals(0, renderer.GetEconomyDelay());
        m_Prefs.edit().putString("key_sstore_economy_mode_pref_scheme", "1").apply();
        renderer.onDrawFrame(null);
        assertEquals(33, renderer.GetEconomyDelay());
        m_Prefs.edit().putString("key_sstore_economy_mode_pref_scheme", "2").apply();
        renderer.onDrawFrame(null);
        assertEquals(66, renderer.GetEconomyDelay());
    }

    /** The lock-screen image shows only while switched on, picked and the keyguard is locked. */
    @Test
    public void lockScreenImageShowsWhileLocked() throws Exception {
        File image = new File(m_Context.getFilesDir(), "Mars3dWlpImage.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 8x16 PNG so the background loader can decode it. The log must not show
            // "Background - Init - FAIL".
            Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        KeyguardManager keyguard = (KeyguardManager) m_Context.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        m_Prefs.edit().putBoolean("key_sstore_use_lockscreen_scheme", true).apply();
        // The keyguard is locked and the switch is on, but no image is picked, so the first frame
        // must not turn the image on.
        MainWallpaperRenderer renderer = startRenderer();
        assertFalse("no image picked", log().contains("Renderer - lock screen image on"));
        m_Prefs.edit().putString("key_sstore_lockscreen_image_scheme", Uri.fromFile(image).toString())
                .putBoolean("key_sstore_lockscreen_changed_scheme", true).apply();
        renderer.onDrawFrame(null);
        assertTrue(log().contains("Renderer - lock screen image on"));
        assertFalse(log().contains("Background - Init - FAIL"));
        assertFalse("changed flag taken", m_Prefs.getBoolean("key_sstore_lockscreen_changed_scheme", true));
        // Unlocking the keyguard turns the image off on the following frame.
        shadowOf(keyguard).setKeyguardLocked(false);
        renderer.onDrawFrame(null);
        assertTrue(log().contains("Renderer - lock screen image off"));
    }
}
