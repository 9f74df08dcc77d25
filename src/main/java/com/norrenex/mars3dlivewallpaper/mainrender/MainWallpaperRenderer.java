/*
 * Renders the wallpaper frame by frame on the GL thread. Settings are copied from shared
 * preferences into fields. Scroll, pinch and home-screen offsets feed yaw and distance.
 * onDrawFrame turns that state into matrices and uniform vectors for the sky and the current
 * planet. Planet switches, settings re-reads and background rebuilds are only recorded by the
 * listener, input handlers and ReadSettings, then carried out at the start of a later frame. The
 * planet is held as a plain Object, so a new planet class has to be added to ChangePlanet,
 * PlanetReady, PlanetDraw and PlanetShutdown together.
 */
package com.norrenex.mars3dlivewallpaper.mainrender;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.lib_ui_base.common.GeometryMgr;
import com.norrenex.lib_ui_base.common.TextureHelper;
import com.norrenex.lib_ui_base.common.TextureMemMgr;
import com.norrenex.lib_ui_base.mainrender.Background;
import com.norrenex.lib_ui_base.planets.PlanetEarth;
import com.norrenex.lib_ui_base.planets.PlanetJupiter;
import com.norrenex.lib_ui_base.planets.PlanetMars;
import com.norrenex.lib_ui_base.planets.PlanetMercury;
import com.norrenex.lib_ui_base.planets.PlanetMoon;
import com.norrenex.lib_ui_base.planets.PlanetNeptune;
import com.norrenex.lib_ui_base.planets.PlanetSaturn;
import com.norrenex.lib_ui_base.planets.PlanetUranus;
import com.norrenex.lib_ui_base.planets.PlanetVenus;
import com.norrenex.lib_ui_base.planets.Sky;
import com.norrenex.mars3dlivewallpaper.common.BonusPlanetsHelper;
import com.norrenex.mars3dlivewallpaper.common.WpConst;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the sky and the current planet (a unit sphere at the origin) seen from a camera circling
 * it, or the lock-screen image while the keyguard is locked. Settings come from the
 * "mars3dlivewallpaper" file and are re-read when it changes. All GL work runs on the GL thread;
 * Shutdown and the settings listener may run elsewhere.
 * Shader uniforms: u_MVPMatrix = projection x view; u_EyePos.xyz = camera position;
 * u_SunConst.xy = direction to the sun in the horizontal plane, as (x, z) (.z is the planet's own);
 * u_PlanetOffset.xyz = planet centre (the origin), .w = the planet's cloud phase.
 */
public class MainWallpaperRenderer implements GLSurfaceView.Renderer {
    /**
     * NEAR is the near-plane distance; TAN_HALF_FOV is close to tan 30°, so the narrower screen
     * side spans about 60° (see onConfigurationChanged).
     */
    private static final float NEAR = 0.1f, FAR = 100.0f, TAN_HALF_FOV = 0.577f;
    /**
     * Frame delay in milliseconds returned by GetEconomyDelay, indexed by the stored economy-mode
     * choice, which therefore has to parse to 0, 1 or 2.
     */
    private static final int[] ECONOMY_DELAY_MS = {0, 33, 66};

    private final Context m_Context;
    private final SharedPreferences m_Prefs;
    private final BonusPlanetsHelper m_BonusHelper;
    private final KeyguardManager m_Keyguard;
    private final ParallaxManager m_Parallax;
    private final TextureMemMgr m_MemMgr = new TextureMemMgr();
    private final TextureHelper m_TextureHelper = new TextureHelper();
    private final GeometryMgr m_GeometryMgr;
    /**
     * Volatile because Shutdown may read these from another thread while the GL thread replaces
     * them; m_Sky itself is built once in onSurfaceCreated.
     */
    private volatile Sky m_Sky;
    /**
     * Holds one of the nine planet classes or null; typed as Object, so every use goes through the
     * instanceof chains below.
     */
    private volatile Object m_Planet;
    private volatile Background m_Background;
    /**
     * m_iPlanetId is the planet actually built, -1 before the first ChangePlanet.
     * m_iWantedPlanetId is set by ReadSettings and MoveToNextPlanet. An unlocked onDrawFrame
     * builds the wanted planet whenever the two differ.
     */
    private int m_iPlanetId = -1, m_iWantedPlanetId;

    /**
     * Both are written off the GL thread (by Shutdown and by the preferences listener) and read in
     * onDrawFrame, hence volatile.
     */
    private volatile boolean m_bShutdown = false, m_bPrefsChanged = false;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; the
     * listener merely raises a flag so that ReadSettings runs on the GL thread at the next frame.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener m_PrefsListener = (p, key) -> m_bPrefsChanged = true;
    /**
     * m_bPaused starts true so the first onResume does its work, and ReadSettings keeps the
     * parallax sensor off until then. The Logged flags print the init message once for the sky and
     * once per planet load.
     */
    private boolean m_bPaused = true, m_bDrewSinceResume = false, m_bSkyLogged = false, m_bPlanetLogged = false, m_bLockShown = false;

    // settings
    private int m_iCamDistMode = -1, m_iEarthColor, m_iSunSpeed, m_iAnimSpeed, m_iSkyBright, m_iSkySat, m_iPlanetBright, m_iPlanetSat;
    private int m_iSensRotation, m_iSensZoom, m_iEconomyDelay;
    private boolean m_bCamGlide, m_bOrbital, m_bSecondary, m_bNightStandard, m_bNightOrbital, m_bNightOnlyEarth;
    private boolean m_bAllowScale, m_bAllowScroll, m_bAllowDoubleTap, m_bAutoChange, m_bUseLock, m_bParallax;
    /**
     * Indexed by the WpConst.ORBITAL_* constants; NextOrbitalSide only ever looks at slots 1 to 4.
     */
    private final boolean[] m_bOrbitalSide = new boolean[5];
    /**
     * The string "0" means no lock-screen image is chosen; onDrawFrame shows the image only when
     * this differs from "0".
     */
    private String m_sLockUri = "0";

    // camera and scene state
    private int m_iWidth, m_iHeight, m_iOrbitalSide = 0;
    /**
     * m_fCamDistFree is the pinch-controlled distance for free mode; m_fCamDist is the glided
     * distance actually used this frame. m_fYaw comes from scrolling and m_fOffsetYaw from
     * home-screen offsets; both are radians and are summed in UpdateCamera.
     */
    private float m_fCamDistFree = WpConst.CAM_DIST_MEDIUM, m_fCamDist, m_fYaw = 0.0f, m_fOffsetYaw = 0.0f, m_fSunAngle = 0.0f;
    /**
     * m_lLastTime 0 means there was no previous frame, which gives dt 0. m_lGlideStart is -1 for a
     * glide that begins on the next frame, 0 for no glide, and otherwise the uptime at which the
     * glide began.
     */
    private long m_lLastTime = 0, m_lGlideStart = 0;
    private boolean m_bScrolling = false, m_bScaleEnded = false;
    /**
     * How much of the current scroll or pinch total has already been applied. The handlers add
     * only the difference, and the totals reset when the gesture ends.
     */
    private float m_fScrollDone = 0.0f, m_fScaleDone = 0.0f;
    private final float[] m_Proj = new float[16], m_View = new float[16], m_VP = new float[16], m_Tmp = new float[16], m_SkyMVP = new float[16];
    /**
     * Uniform vectors passed to the planet's Draw and refilled by UpdateCamera every frame.
     */
    private final float[] m_EyePos = new float[4], m_SunConst = new float[4], m_PlanetOffset = new float[4];

    /**
     * Order matters: the parallax manager and bonus helper must exist before ReadSettings uses
     * them, and the listener is registered only after the first read.
     */
    public MainWallpaperRenderer(Context context) {
        m_Context = context;
        m_Prefs = context.getSharedPreferences(WpConst.PREFERENCE_FILE, Context.MODE_PRIVATE);
        m_BonusHelper = new BonusPlanetsHelper(context);
        m_Keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        m_Parallax = new ParallaxManager(context);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
        // Devices with less total RAM than MIN_MEMORY_HIRES switch the memory manager to
        // low-memory mode before anything else is built. The geometry manager, the sky and every
        // planet are then created against the switched manager and read IsLowMem() as true.
        if (memInfo.totalMem < WpConst.MIN_MEMORY_HIRES) {
            m_MemMgr.EnableLowMem();
        }
        m_GeometryMgr = new GeometryMgr(m_MemMgr);

        ReadSettings();
        m_Prefs.registerOnSharedPreferenceChangeListener(m_PrefsListener);
    }

    /**
     * Copies every setting into fields and may toggle the parallax sensor, drop the background and
     * change the wanted planet. It runs from the constructor and afterwards on the GL thread
     * whenever the listener flagged a change. String-typed list settings go through
     * Integer.parseInt, which throws NumberFormatException on text that is not a number.
     */
    private void ReadSettings() {
        final SharedPreferences p = m_Prefs;
        // Read into a local first so the test below can compare it with the previous mode.
        int iCamDistMode = Integer.parseInt(p.getString("key_camera_distance_scheme", "0"));
        // Scheme "0" turns on the distance glide that onResume starts.
        m_bCamGlide = "0".equals(p.getString("key_camera_animation_scheme", "0"));
        m_bOrbital = "1".equals(p.getString("key_sstore_camera_view_scheme", "0"));
        m_bOrbitalSide[WpConst.ORBITAL_LEFT] = p.getBoolean("key_sstore_orbital_view_left_scheme", true);
        m_bOrbitalSide[WpConst.ORBITAL_RIGHT] = p.getBoolean("key_sstore_orbital_view_right_scheme", true);
        m_bOrbitalSide[WpConst.ORBITAL_TOP] = p.getBoolean("key_sstore_orbital_view_top_scheme", false);
        m_bOrbitalSide[WpConst.ORBITAL_BOTTOM] = p.getBoolean("key_sstore_orbital_view_bottom_scheme", true);
        m_bSecondary = p.getBoolean("key_sstore_show_secondary_planet_scheme", true);
        m_bNightStandard = p.getBoolean("key_sstore_show_night_side_standard_scheme", true);
        m_bNightOrbital = p.getBoolean("key_sstore_show_night_side_orbital_scheme", true);
        m_bNightOnlyEarth = p.getBoolean("key_sstore_show_night_side_only_earth_scheme", true);
        m_iEarthColor = Integer.parseInt(p.getString("key_earth_color_scheme", "3"));
        m_iSunSpeed = p.getInt("key_sstore_sun_speed_scheme", WpConst.DEF_SUN_SPEED);
        m_iAnimSpeed = p.getInt("key_animation_speed_scheme", WpConst.DEF_ANIMATION_SPEED);
        m_iSkySat = p.getInt("key_sky_saturation_scheme", WpConst.DEF_SATURATION);
        m_iPlanetSat = p.getInt("key_planet_saturation_scheme", WpConst.DEF_SATURATION);
        m_iSkyBright = p.getInt("key_sky_brightness_scheme", WpConst.DEF_BRIGHTNESS);
        m_iPlanetBright = p.getInt("key_planet_brightness_scheme", WpConst.DEF_BRIGHTNESS);
        m_bAllowScale = p.getBoolean("key_allow_interactions_scale_scheme", true);
        m_bAllowScroll = p.getBoolean("key_allow_interactions_scroll_scheme", true);
        m_bAllowDoubleTap = p.getBoolean("key_allow_interactions_doubletap_scheme", true);
        m_bAutoChange = p.getBoolean("key_allow_interactions_autochange_scheme", true);
        m_iSensRotation = p.getInt("key_sstore_sensitivity_rotation_pref_scheme", WpConst.DEF_SENS_ROTATION);
        m_iSensZoom = p.getInt("key_sstore_sensitivity_zoom_pref_scheme", WpConst.DEF_SENS_ZOOM);
        m_iEconomyDelay = ECONOMY_DELAY_MS[Integer.parseInt(p.getString("key_sstore_economy_mode_pref_scheme", "0"))];
        m_bUseLock = p.getBoolean("key_sstore_use_lockscreen_scheme", false);
        m_sLockUri = p.getString("key_sstore_lockscreen_image_scheme", "0");
        // A one-shot flag. When set, the background is dropped so the next locked frame rebuilds
        // it from the current image, and the flag is cleared. Writing the flag back fires the
        // listener again, so ReadSettings runs once more on the next frame and then finds the flag
        // false.
        if (p.getBoolean("key_sstore_lockscreen_changed_scheme", false)) {
            DestroyBackground();
            p.edit().putBoolean("key_sstore_lockscreen_changed_scheme", false).apply();
        }
        m_bParallax = p.getBoolean("key_parallax_enable_scheme", false);
        // Stored in tenths: the default 2 becomes 0.2.
        m_Parallax.setSensitivity(p.getInt("key_parallax_sensitivity_scheme", 2) / 10.0f);
        // The sensor listens only while parallax is on and the wallpaper is not paused; onResume
        // and onPaused apply the same rule on lifecycle changes.
        if (!m_bParallax || m_bPaused) {
            m_Parallax.unregister();
        } else {
            m_Parallax.register();
        }
        // The first call differs from the -1 start for any other stored mode, so the distance is
        // logged at start and afterwards only when the mode changes.
        if (iCamDistMode != m_iCamDistMode) {
            m_iCamDistMode = iCamDistMode;
            CrashLog.Log("Renderer - camera distance " + CameraDistance());
        }
        // Only records the choice; the planet is rebuilt by onDrawFrame when this differs from
        // m_iPlanetId.
        m_iWantedPlanetId = ChoosePlanet();
    }

    /** Main planet only, unless all planets are bought or the bonus period runs. */
    private int[] AvailablePlanets() {
        // ChoosePlanet and MoveToNextPlanet treat a negative first entry in this list as an empty
        // list.
        return (m_BonusHelper.isPurchaseFound() || m_BonusHelper.isBonusPlanetsActivated())
                ? m_BonusHelper.GetAllAvailablePlanets(m_Prefs, true) : WpConst.AVAILABLE_MAIN_PLANET;
    }

    /**
     * Keeps the saved desktop planet if it is in the available list. Otherwise it returns the
     * list's first entry, or the main planet when that entry is negative. Example: with list {A,
     * B} and saved C, the result is A.
     */
    private int ChoosePlanet() {
        int[] list = AvailablePlanets();
        int id = m_BonusHelper.GetDesktopPlanetID();
        for (int planet : list) {
            if (planet == id) return id;
        }
        return (list[0] >= 0) ? list[0] : WpConst.PLANET_IDX_MAIN_PLANET;
    }

    /** The planet after the wanted one in the available list, back to the first after the last. */
    private void MoveToNextPlanet() {
        // Starts from the first entry, or the main planet, and replaces it with the entry after
        // the one matching the wanted planet, provided that entry is not negative. With list {A,
        // B, C}: wanted A gives B, wanted C has no follower and wraps to A, and a wanted planet
        // missing from the list also gives A.
        int[] list = AvailablePlanets();
        int next = (list[0] >= 0) ? list[0] : WpConst.PLANET_IDX_MAIN_PLANET;
        for (int i = 0; i + 1 < list.length; i++) {
            if (list[i] == m_iWantedPlanetId && list[i + 1] >= 0) next = list[i + 1];
        }
        m_iWantedPlanetId = next;
        // Saving the choice means the next ReadSettings, whose ChoosePlanet reads it back, keeps
        // this planet instead of reverting.
        m_BonusHelper.SetDesktopPlanetID(next);
    }

    /**
     * Any mode other than the three fixed ones, free mode included, uses the pinch-controlled
     * m_fCamDistFree.
     */
    private float CameraDistance() {
        switch (m_iCamDistMode) {
            case WpConst.CAM_NEAR_DISTANCE: return WpConst.CAM_DIST_MIN_REAL;
            case WpConst.CAM_MEDIUM_DISTANCE: return WpConst.CAM_DIST_MEDIUM;
            case WpConst.CAM_FAR_DISTANCE: return WpConst.CAM_DIST_FAR;
            default: return m_fCamDistFree;
        }
    }

    /**
     * Picks the next enabled side after the current one among slots 1 to 4, checking the current
     * side last; if none is enabled the side stays as it was. From 0 it checks 1, 2, 3, 4; from 2
     * it checks 3, 4, 1, 2.
     */
    private void NextOrbitalSide() {
        for (int i = 1; i <= 4; i++) {
            // Maps i = 1..4 to the sides after m_iOrbitalSide with wrap-around, e.g. from side 2
            // with i = 3: (2 + 3 - 1) % 4 + 1 = 1.
            int side = (m_iOrbitalSide + i - 1) % 4 + 1;
            if (m_bOrbitalSide[side]) {
                m_iOrbitalSide = side;
                return;
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // m_MemMgr.Init runs on every new surface, whereas the sky object is built only the first
        // time and reused afterwards.
        m_MemMgr.Init();
        if (m_Sky == null) {
            m_Sky = new Sky(m_Context, m_MemMgr.IsLowMem(), m_MemMgr, m_TextureHelper, m_GeometryMgr);
            m_Sky.SetTextureId(WpConst.PLANET_SKY_TEXTURE_ID_PNG);
            m_Sky.SetTextureIdLow(WpConst.PLANET_SKY_TEXTURE_ID_LOW_PNG);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        onConfigurationChanged(width, height);
    }

    /**
     * Sets the viewport and projection, and drops the lock-screen background, whose image was
     * prepared for the old size. It needs the GL context current, as on the GL thread.
     */
    public void onConfigurationChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        m_iWidth = width;
        m_iHeight = height;
        // k is the half-extent of the near plane on the narrower side: 0.1 × 0.577 ≈ 0.0577. In
        // portrait 1080 × 1920 the ratio is 0.5625, so x spans ±0.0577 and y spans ±0.1026. In
        // landscape y gets ±k and x is widened by the ratio.
        final float k = NEAR * TAN_HALF_FOV, ratio = (float) width / height;
        // The narrower side of the screen sees the same angle in portrait and landscape.
        if (width < height) {
            Matrix.frustumM(m_Proj, 0, -k, k, -k / ratio, k / ratio, NEAR, FAR);
        } else {
            Matrix.frustumM(m_Proj, 0, -k * ratio, k * ratio, -k, k, NEAR, FAR);
        }
        DestroyBackground();
    }

    /** Called by GLThread before each drawn frame; acts only when coming back from a pause. */
    public void onResume() {
        if (!m_bPaused) return;
        m_bPaused = false;
        m_bDrewSinceResume = false;
        CrashLog.Log("Renderer - resume");
        // The first frame after a resume gets dt 0, so animation and the sun do not jump by the
        // paused time.
        m_lLastTime = 0;
        // -1 asks UpdateCamera to start the glide on the first frame, timed from that frame.
        m_lGlideStart = m_bCamGlide ? -1 : 0;
        // Each resume moves on to the next enabled orbital side.
        NextOrbitalSide();
        if (m_bParallax) m_Parallax.register();
        // Requires an existing planet, so the very first resume keeps the saved planet instead of
        // skipping past it.
        if (m_bAutoChange && m_Planet != null) MoveToNextPlanet();
    }

    /**
     * Called by GLThread whenever it waits, and once more right after a resume; a pause counts
     * only when a frame was drawn since the last resume.
     */
    public void onPaused() {
        if (m_bPaused || !m_bDrewSinceResume) return;
        m_bPaused = true;
        CrashLog.Log("Renderer - pause");
        // Stops sensor updates while nothing is drawn; onResume registers the sensor again if
        // parallax is on.
        m_Parallax.unregister();
    }

    public void onDoubleTap() {
        if (m_bAllowDoubleTap) MoveToNextPlanet();
    }

    /** fScrollX: the finger's travel since it went down, in pixels; each frame takes the rest. */
    public void onScrollChanged(float fScrollX, float fScrollY) {
        if (!m_bAllowScroll) return;
        m_bScrolling = true;
        // Only the movement since the last call counts, capped at ±SCROLL_NOISE_FILTER. Going from
        // 100 to 130 px gives 30 px if the cap allows it, and the cap otherwise.
        float dx = Math.max(-WpConst.SCROLL_NOISE_FILTER, Math.min(WpConst.SCROLL_NOISE_FILTER, fScrollX - m_fScrollDone));
        m_fScrollDone = fScrollX;
        // Scaled by the rotation sensitivity into radians of yaw; a positive finger movement
        // increases the yaw.
        m_fYaw += dx * WpConst.SCROLL_ZOOM_FACTOR * m_iSensRotation;
    }

    /** Home-screen offsets are left alone while the finger turns the view. */
    public void onScrollEnd() {
        m_bScrolling = false;
        m_fScrollDone = 0.0f;
    }

    /** fScale: the change of the pinch span since the pinch began, in pixels; sensitivity in tenths. */
    public void onScaleChanged(float fScale) {
        // Pinch works only in free distance mode, the mode whose distance comes from
        // m_fCamDistFree.
        if (!m_bAllowScale || m_iCamDistMode != WpConst.CAM_ALL_DISTANCE) return;
        float d = Math.max(-WpConst.SCALE_NOISE_FILTER, Math.min(WpConst.SCALE_NOISE_FILTER, fScale - m_fScaleDone));
        m_fScaleDone = fScale;
        // A growing span moves the camera closer. The result stays between CAM_DIST_MIN and
        // CAM_DIST_MAX, with the sensitivity read in tenths.
        m_fCamDistFree = Math.max(WpConst.CAM_DIST_MIN, Math.min(WpConst.CAM_DIST_MAX,
                m_fCamDistFree - d * WpConst.SCALE_ZOOM_FACTOR * m_iSensZoom / 10.0f));
        // Cancels any running glide so the distance follows the fingers at once.
        m_lGlideStart = 0;
    }

    /** GLThread hands the end over before the pinch's last change, so the count restarts with the frame. */
    public void onScaleEnd() {
        m_bScaleEnded = true;
    }

    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        // Ignored while a finger is turning the view. An xOffset of 0.5 maps to 0, while 0 and 1
        // map to plus and minus fPI / 4.
        if (!m_bScrolling) m_fOffsetYaw = (0.5f - xOffset) * WpConst.fPI * 0.5f;
    }

    /**
     * Milliseconds taken from ECONOMY_DELAY_MS; 0 for choice 0.
     */
    public long GetEconomyDelay() {
        return m_iEconomyDelay;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // After Shutdown nothing more is loaded or drawn, not even the clear.
        if (m_bShutdown) return;
        // Settings are re-read here so any GL objects ReadSettings frees, such as the background,
        // are freed on the GL thread.
        if (m_bPrefsChanged) {
            m_bPrefsChanged = false;
            ReadSettings();
        }
        // Resetting here rather than in onScaleEnd lets a final onScaleChanged handled after the
        // end still measure from the previous total.
        if (m_bScaleEnded) {
            m_bScaleEnded = false;
            m_fScaleDone = 0.0f;
            if (m_bAllowScale && m_iCamDistMode == WpConst.CAM_ALL_DISTANCE) CrashLog.Log("Renderer - camera distance " + m_fCamDistFree);
        }
        final long now = SystemClock.uptimeMillis();
        // dt is 0 on the first frame after construction or after a resume.
        final long dt = (m_lLastTime == 0) ? 0 : now - m_lLastTime;
        m_lLastTime = now;
        // Lets onPaused tell a real pause from the wait that follows a resume.
        m_bDrewSinceResume = true;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The image is shown only when the option is on, an image is chosen and the keyguard is
        // locked; otherwise the normal scene is drawn.
        final boolean bLock = m_bUseLock && !"0".equals(m_sLockUri) && m_Keyguard.isKeyguardLocked();
        if (bLock != m_bLockShown) {
            m_bLockShown = bLock;
            CrashLog.Log("Renderer - lock screen image " + (bLock ? "on" : "off"));
        }
        if (bLock) {
            // Built lazily at the current surface size. It is replaced only after
            // DestroyBackground, which runs on a size change, on the new-image flag or at destroy.
            if (m_Background == null) {
                m_Background = new Background(m_Context, m_TextureHelper);
                m_Background.PreInit(m_iWidth, m_iHeight, m_sLockUri);
            }
            m_Background.Draw();
            // Returning here skips the planet switch, the camera and the sun update, so these stay
            // frozen while locked. m_lLastTime is still advanced, so there is no jump on unlock.
            return;
        }

        // A pending switch frees the old planet and creates the new one, which then loads over the
        // following frames in PlanetReady.
        if (m_iWantedPlanetId != m_iPlanetId) ChangePlanet(m_iWantedPlanetId);
        UpdateCamera(now, dt);

        // The sky is drawn first with depth test and depth writes off, so it leaves nothing in the
        // depth buffer to hide the planet; both are restored before the planet draws.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        // m_SkyMVP holds the rotation and projection without the parallax and orbital shift, so
        // only the planet slides.
        m_Sky.Draw(m_SkyMVP, m_iSkyBright, m_iSkySat);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        if (!m_bSkyLogged && m_Sky.IsInited()) {
            m_bSkyLogged = true;
            CrashLog.Log("Renderer - sky inited");
        }

        if (PlanetReady()) {
            if (!m_bPlanetLogged) {
                m_bPlanetLogged = true;
                CrashLog.Log("Renderer - planet " + m_iPlanetId + " inited");
            }
            // Time passed to the planet is scaled by the animation speed: at twice
            // DEF_ANIMATION_SPEED, a 16 ms frame counts as 32 ms.
            PlanetDraw(dt * m_iAnimSpeed / (double) WpConst.DEF_ANIMATION_SPEED);
        }
    }

    /**
     * Computes this frame's camera distance, view and view-projection matrices, eye position and
     * sun direction. The sky matrix is taken before the planet shift is added.
     */
    private void UpdateCamera(long now, long dt) {
        final float target = CameraDistance();
        if (m_lGlideStart == -1) m_lGlideStart = now;
        // k is the fraction of CAM_DIST_DEL_TIME elapsed since the glide began, capped at 1, and
        // it is 1 at once when no glide is set.
        final float k = (m_lGlideStart == 0) ? 1.0f : Math.min(1.0f, (now - m_lGlideStart) / WpConst.CAM_DIST_DEL_TIME);
        // Eases from CAM_DIST_MAX to the target along (1 - k)^2. At k = 0 the camera sits at
        // CAM_DIST_MAX, at k = 0.5 a quarter of the gap remains, and at k = 1 it reaches the
        // target.
        m_fCamDist = target + (WpConst.CAM_DIST_MAX - target) * (1.0f - k) * (1.0f - k);

        final float yaw = m_fYaw + m_fOffsetYaw;
        // The camera circles the origin in the horizontal plane at height 0, looking at the origin
        // with +y up; a yaw of 0 puts it at (0, 0, distance).
        Matrix.setLookAtM(m_View, 0, m_fCamDist * (float) Math.sin(yaw), 0.0f, m_fCamDist * (float) Math.cos(yaw),
                0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // The sky turns with the view but never moves.
        Matrix.multiplyMM(m_SkyMVP, 0, m_Proj, 0, m_View, 0);
        // Orbital view and parallax slide the planet across the screen.
        float[] parallax = m_Parallax.getSmoothedOffsets();
        float shiftX = m_bParallax ? parallax[0] : 0.0f, shiftY = m_bParallax ? parallax[1] : 0.0f;
        if (m_bOrbital) {
            shiftX += (m_iOrbitalSide == WpConst.ORBITAL_LEFT) ? -WpConst.CAM_OFFSX_MAX : (m_iOrbitalSide == WpConst.ORBITAL_RIGHT) ? WpConst.CAM_OFFSX_MAX : 0.0f;
            shiftY += (m_iOrbitalSide == WpConst.ORBITAL_BOTTOM) ? -WpConst.CAM_OFFSY_MAX : (m_iOrbitalSide == WpConst.ORBITAL_TOP) ? WpConst.CAM_OFFSY_MAX : 0.0f;
        }
        // Elements 12 and 13 are the x and y translation of the column-major view matrix, so this
        // shifts the scene in eye space without turning it.
        m_View[12] += shiftX;
        m_View[13] += shiftY;
        Matrix.multiplyMM(m_VP, 0, m_Proj, 0, m_View, 0);
        // The inverse view's translation column is the eye's world position; with the shift
        // applied, it lies slightly off the circle.
        Matrix.invertM(m_Tmp, 0, m_View, 0);
        m_EyePos[0] = m_Tmp[12];
        m_EyePos[1] = m_Tmp[13];
        m_EyePos[2] = m_Tmp[14];
        m_EyePos[3] = 1.0f;

        // The sun circles the planet; where the night side is switched off it stays behind the camera.
        final boolean bNight = (m_bOrbital ? m_bNightOrbital : m_bNightStandard)
                && !(m_bNightOnlyEarth && m_iPlanetId != WpConst.PLANET_IDX_EARTH);
        // SUN_SPEED_DEFAULT is an angle per 60 Hz frame.
        m_fSunAngle += dt * 60.0f / 1000.0f * WpConst.SUN_SPEED_DEFAULT * m_iSunSpeed;
        // Horizontal distance from the vertical axis to the eye, used to make the sun vector unit
        // length.
        final float len = Matrix.length(m_EyePos[0], 0.0f, m_EyePos[2]);
        // With the night side shown, the sun follows m_fSunAngle, which grows each frame by dt ×
        // 60 / 1000 frames' worth; 50 ms counts as 3 frames. Otherwise the sun points toward the
        // eye, so the visible face is lit. The night side is off, for example, on Mars while the
        // only-Earth option is set.
        m_SunConst[0] = bNight ? (float) Math.sin(m_fSunAngle) : m_EyePos[0] / len;
        m_SunConst[1] = bNight ? (float) Math.cos(m_fSunAngle) : m_EyePos[2] / len;
        // m_SunConst[2] and m_PlanetOffset[3] are not written here.
        m_PlanetOffset[0] = m_PlanetOffset[1] = m_PlanetOffset[2] = 0.0f;
    }

    /**
     * Frees the old planet before creating the new one, so the two never hold GL objects at once.
     * It only constructs the object and sets texture ids; loading happens in PlanetReady. It runs
     * on the GL thread because DestroyPlanet frees GL objects.
     */
    private void ChangePlanet(int id) {
        CrashLog.Log("Renderer - planet " + m_iPlanetId + " -> " + id);
        DestroyPlanet();
        m_iPlanetId = id;
        m_bPlanetLogged = false;
        final boolean low = m_MemMgr.IsLowMem();
        final Context c = m_Context;
        // Each planet gets a full and a low texture set along with the low-memory flag.
        switch (id) {
            case WpConst.PLANET_IDX_MERCURY: {
                PlanetMercury p = new PlanetMercury(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_MERCURY_MAP_TEXTURE_ID, WpConst.PLANET_MERCURY_BUMP_TEXTURE_ID, WpConst.PLANET_MERCURY_BUMP_ALPHA_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_MERCURY_MAP_TEXTURE_ID_LOW, WpConst.PLANET_MERCURY_BUMP_TEXTURE_ID_LOW, WpConst.PLANET_MERCURY_BUMP_ALPHA_TEXTURE_ID_LOW);
                m_Planet = p;
                break;
            }
            case WpConst.PLANET_IDX_VENUS: {
                PlanetVenus p = new PlanetVenus(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_VENUS_MAP_TEXTURE_ID, WpConst.PLANET_VENUS_BUMP_TEXTURE_ID, WpConst.PLANET_VENUS_BUMP_ALPHA_TEXTURE_ID,
                        WpConst.PLANET_VENUS_CLOUD_TEXTURE_ID, WpConst.PLANET_VENUS_CLOUD_ALPHA_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_VENUS_MAP_TEXTURE_ID_LOW, WpConst.PLANET_VENUS_BUMP_TEXTURE_ID_LOW, WpConst.PLANET_VENUS_BUMP_ALPHA_TEXTURE_ID_LOW,
                        WpConst.PLANET_VENUS_CLOUD_TEXTURE_ID_LOW, WpConst.PLANET_VENUS_CLOUD_ALPHA_TEXTURE_ID_LOW);
                m_Planet = p;
                break;
            }
            case WpConst.PLANET_IDX_EARTH: {
                PlanetEarth p = new PlanetEarth(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_EARTH_MAP_TEXTURE_ID, WpConst.PLANET_EARTH_MAP_ALPHA_TEXTURE_ID, WpConst.PLANET_EARTH_MAP_NIGHT_TEXTURE_ID,
                        WpConst.PLANET_EARTH_BUMP_TEXTURE_ID, WpConst.PLANET_EARTH_BUMP_ALPHA_TEXTURE_ID,
                        WpConst.PLANET_EARTH_CLOUD_TEXTURE_ID, WpConst.PLANET_EARTH_CLOUD_ALPHA_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_EARTH_MAP_TEXTURE_ID_LOW, WpConst.PLANET_EARTH_MAP_ALPHA_TEXTURE_ID_LOW, WpConst.PLANET_EARTH_MAP_NIGHT_TEXTURE_ID_LOW,
                        WpConst.PLANET_EARTH_BUMP_TEXTURE_ID_LOW, WpConst.PLANET_EARTH_BUMP_ALPHA_TEXTURE_ID_LOW,
                        WpConst.PLANET_EARTH_CLOUD_TEXTURE_ID_LOW, WpConst.PLANET_EARTH_CLOUD_ALPHA_TEXTURE_ID_LOW);
                // Earth gets the small moon texture and Moon the small earth texture; both of
                // their Draw calls also take m_bSecondary.
                p.SetTextureIdSat(WpConst.PLANET_SMALL_MOON_TEXTURE_ID_PNG);
                m_Planet = p;
                break;
            }
            case WpConst.PLANET_IDX_MOON: {
                PlanetMoon p = new PlanetMoon(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_MOON_MAP_TEXTURE_ID, WpConst.PLANET_MOON_BUMP_TEXTURE_ID, WpConst.PLANET_MOON_BUMP_ALPHA_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_MOON_MAP_TEXTURE_ID_LOW, WpConst.PLANET_MOON_BUMP_TEXTURE_ID_LOW, WpConst.PLANET_MOON_BUMP_ALPHA_TEXTURE_ID_LOW);
                p.SetTextureIdSat(WpConst.PLANET_SMALL_EARTH_TEXTURE_ID_PNG);
                m_Planet = p;
                break;
            }
            case WpConst.PLANET_IDX_JUPITER: {
                PlanetJupiter p = new PlanetJupiter(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_JUPITER_MAP_TEXTURE_ID, WpConst.PLANET_JUPITER_MAP_ALPHA_TEXTURE_ID, WpConst.PLANET_JUPITER_BUMP_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_JUPITER_MAP_TEXTURE_ID_LOW, WpConst.PLANET_JUPITER_MAP_ALPHA_TEXTURE_ID_LOW, WpConst.PLANET_JUPITER_BUMP_TEXTURE_ID_LOW);
                m_Planet = p;
                break;
            }
            case WpConst.PLANET_IDX_SATURN: {
                PlanetSaturn p = new PlanetSaturn(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_SATURN_MAP_TEXTURE_ID, WpConst.PLANET_SATURN_MAP_ALPHA_TEXTURE_ID, WpConst.PLANET_SATURN_BUMP_TEXTURE_ID,
                        WpConst.PLANET_SATURN_RING_TEXTURE_ID, WpConst.PLANET_SATURN_RING_ALPHA_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_SATURN_MAP_TEXTURE_ID_LOW, WpConst.PLANET_SATURN_MAP_ALPHA_TEXTURE_ID_LOW, WpConst.PLANET_SATURN_BUMP_TEXTURE_ID_LOW,
                        WpConst.PLANET_SATURN_RING_TEXTURE_ID_LOW, WpConst.PLANET_SATURN_RING_ALPHA_TEXTURE_ID_LOW);
                m_Planet = p;
                break;
            }
            case WpConst.PLANET_IDX_URANUS: {
                PlanetUranus p = new PlanetUranus(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_URANUS_MAP_TEXTURE_ID, WpConst.PLANET_URANUS_MAP_ALPHA_TEXTURE_ID, WpConst.PLANET_URANUS_BUMP_TEXTURE_ID,
                        WpConst.PLANET_URANUS_RING_TEXTURE_ID, WpConst.PLANET_URANUS_RING_ALPHA_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_URANUS_MAP_TEXTURE_ID_LOW, WpConst.PLANET_URANUS_MAP_ALPHA_TEXTURE_ID_LOW, WpConst.PLANET_URANUS_BUMP_TEXTURE_ID_LOW,
                        WpConst.PLANET_URANUS_RING_TEXTURE_ID_LOW, WpConst.PLANET_URANUS_RING_ALPHA_TEXTURE_ID_LOW);
                m_Planet = p;
                break;
            }
            case WpConst.PLANET_IDX_NEPTUNE: {
                PlanetNeptune p = new PlanetNeptune(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_NEPTUNE_MAP_TEXTURE_ID, WpConst.PLANET_NEPTUNE_MAP_ALPHA_TEXTURE_ID, WpConst.PLANET_NEPTUNE_BUMP_TEXTURE_ID,
                        WpConst.PLANET_NEPTUNE_RING_TEXTURE_ID, WpConst.PLANET_NEPTUNE_RING_ALPHA_TEXTURE_ID);
                p.SetTextureIdLow(WpConst.PLANET_NEPTUNE_MAP_TEXTURE_ID_LOW, WpConst.PLANET_NEPTUNE_MAP_ALPHA_TEXTURE_ID_LOW, WpConst.PLANET_NEPTUNE_BUMP_TEXTURE_ID_LOW,
                        WpConst.PLANET_NEPTUNE_RING_TEXTURE_ID_LOW, WpConst.PLANET_NEPTUNE_RING_ALPHA_TEXTURE_ID_LOW);
                m_Planet = p;
                break;
            }
            // Any id not matched above builds Mars.
            default: {
                PlanetMars p = new PlanetMars(c, low, m_MemMgr, m_TextureHelper, m_GeometryMgr);
                p.SetTextureId(WpConst.PLANET_MARS_MAP_TEXTURE_ID_PNG, WpConst.PLANET_MARS_BUMP_TEXTURE_ID_PNG, WpConst.PLANET_MARS_BUMP_ALPHA_TEXTURE_ID_PNG);
                p.SetTextureIdLow(WpConst.PLANET_MARS_MAP_TEXTURE_ID_LOW_PNG, WpConst.PLANET_MARS_BUMP_TEXTURE_ID_LOW_PNG, WpConst.PLANET_MARS_BUMP_ALPHA_TEXTURE_ID_LOW_PNG);
                m_Planet = p;
                break;
            }
        }
    }

    /** Initialises the current planet when needed; true when it can be drawn. */
    private boolean PlanetReady() {
        // Calls Init on each frame until the planet reports itself inited, so loading may span
        // several frames; null or an unknown object gives false.
        final Object p = m_Planet;
        if (p instanceof PlanetMercury o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetVenus o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetEarth o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetMoon o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetMars o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetJupiter o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetSaturn o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetUranus o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        if (p instanceof PlanetNeptune o) { if (!o.IsInited()) o.Init(); return o.IsInited(); }
        return false;
    }

    private void PlanetDraw(double dt) {
        final Object p = m_Planet;
        final float[] vp = m_VP, eye = m_EyePos, sun = m_SunConst, ofs = m_PlanetOffset;
        final int b = m_iPlanetBright, s = m_iPlanetSat;
        if (p instanceof PlanetMercury o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s); }
        else if (p instanceof PlanetVenus o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s); }
        else if (p instanceof PlanetEarth o) {
            o.Update(dt);
            // Set on every frame, so a new color choice from ReadSettings applies without
            // rebuilding the planet.
            o.SetColorMode(m_iEarthColor);
            // Earth alone also receives the view and projection matrices separately.
            o.Draw(vp, m_View, m_Proj, eye, sun, ofs, b, s, m_bSecondary);
        }
        else if (p instanceof PlanetMoon o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s, m_bSecondary); }
        else if (p instanceof PlanetMars o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s); }
        else if (p instanceof PlanetJupiter o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s); }
        else if (p instanceof PlanetSaturn o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s); }
        else if (p instanceof PlanetUranus o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s); }
        else if (p instanceof PlanetNeptune o) { o.Update(dt); o.Draw(vp, eye, sun, ofs, b, s); }
    }

    /** Stops the planet's loading (any thread); with bFree also frees its GL objects (GL thread). */
    private void PlanetShutdown(boolean bFree) {
        // A single read of the volatile field, so every check below sees the same object.
        final Object p = m_Planet;
        if (p instanceof PlanetMercury o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetVenus o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetEarth o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetMoon o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetMars o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetJupiter o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetSaturn o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetUranus o) { o.Shutdown(); if (bFree) o.onDestroy(); }
        else if (p instanceof PlanetNeptune o) { o.Shutdown(); if (bFree) o.onDestroy(); }
    }

    private void DestroyPlanet() {
        // Nulled after freeing, so PlanetReady and PlanetDraw do nothing until ChangePlanet sets a
        // new planet.
        PlanetShutdown(true);
        m_Planet = null;
    }

    private void DestroyBackground() {
        final Background bg = m_Background;
        // The field is cleared before freeing, so the next locked frame builds a fresh background
        // instead of drawing a freed one; with no background this does nothing.
        m_Background = null;
        if (bg != null) {
            bg.Shutdown();
            bg.onDestroy();
        }
    }

    /** Frees every GL object; GLThread calls it on the GL thread as it exits. */
    public void onDestroy() {
        // The planet, background and sky are freed first, then the geometry and memory managers
        // they were built on.
        CrashLog.Log("Renderer - destroy");
        DestroyPlanet();
        DestroyBackground();
        if (m_Sky != null) m_Sky.onDestroy();
        m_GeometryMgr.onDestroy();
        m_MemMgr.onDestroy();
    }

    /** Stops loading and drawing and lets go of settings and sensors; any thread. */
    public void Shutdown() {
        // Set first so onDrawFrame stops at once. PlanetShutdown gets false because GL objects are
        // freed only on the GL thread, which onDestroy does later.
        m_bShutdown = true;
        m_Prefs.unregisterOnSharedPreferenceChangeListener(m_PrefsListener);
        m_Parallax.unregister();
        if (m_Sky != null) m_Sky.Shutdown();
        if (m_Background != null) m_Background.Shutdown();
        PlanetShutdown(false);
    }
}
