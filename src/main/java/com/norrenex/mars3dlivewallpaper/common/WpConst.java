/*
 * Holds the wallpaper's fixed settings: store and ad selectors, timing values, planet indices and
 * index sets, camera, zoom, scroll and sun tuning, slider limits and defaults, and arrays of
 * drawable ids ordered by their mip suffix. Two static methods fill the private preference file
 * named by PREFERENCE_FILE with one fixed key set, each at most once per flag. migratePrefs copies
 * that set from the default preference store and then clears that store, while
 * setDefaultPrefsMobile writes fixed values. Their flags are separate, so order matters: migrating
 * then defaulting replaces copied values with defaults, while defaulting then migrating keeps the
 * copied values.
 */
package com.norrenex.mars3dlivewallpaper.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.norrenex.mars3dlivewallpaper.R;

/**
 * Every member is static, and the only state the two methods touch lives in SharedPreferences, so
 * nothing here depends on an instance.
 */
public class WpConst
{
    /**
     * Three ad identifier strings. As compile-time String constants, Java copies their text into
     * every class that reads them, so an edit here reaches those readers only when they are
     * rebuilt too, as a full build does.
     */
    public static final String ADS_ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
    public static final String ADS_ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADS_APPODEAL_ID = "YOUR_APPODEAL_APP_KEY";

    public static final String ADS_STEP_SETTINGS = "ADS_STEP_SETTINGS";
    public static final String ADS_REWARD_LAST_TIME = "SSTORE_ADS_REWARD_LAST_TIME";

    /**
     * Its text equals the literal key "PLANET_IDX_ALL" that both preference methods write as a
     * long with 0 as the fallback. The methods spell the literal out rather than use this
     * constant, so the constant and those literals must change together to keep naming the same
     * entry.
     */
    public static final String BONUS_PLANETS_UNLOCK = "PLANET_IDX_ALL";

    /**
     * A bare file name with no directory part, so whatever code uses it has to supply the folder
     * itself.
     */
    public static final String PREF_WALLPAPER_FILE_NAME = "Mars3dWlpImage.png";

    public static final String SKU_UNLOCK_ALL_PLANETS = "sku_mars_unlock_all_planets";

    public static final int STORE_GOOGLE = 0;
    public static final int STORE_RUSTORE = 1;
    public static final int STORE_HUAWEI = 2;
    /**
     * Set to the first store selector, value 0. Because it is static final and set from a
     * constant, it is itself a compile-time constant: Java inlines it into readers, so a test
     * against any STORE_ value compares two literals. Switching store means editing this line and
     * rebuilding every class that reads it.
     */
    public static final int m_sCurrentStore = STORE_GOOGLE;

    public static final String PAY_RUSTORE_APP_ID = "YOUR_RUSTORE_APP_ID";
    public static final String PAY_RUSTORE_SCHEME_1 = "rustorebillingscheme";
    public static final String PAY_RUSTORE_SCHEME_2 = "rustorebillingscheme";

    public static final int ADS_SYSTEM_ADMOB = 0;
    public static final int ADS_SYSTEM_APPODEAL = 1;
    public static final int ADS_SYSTEM_PETAL = 2;
    /**
     * Set to the second ad selector, value 1, and inlined into readers just like m_sCurrentStore.
     * It must hold one of the three ADS_SYSTEM_ values, 0 to 2, for an equality test against them
     * to match anything.
     */
    public static final int m_sCurrentAdsSystem = ADS_SYSTEM_APPODEAL;

    // сколько раз нужно запустить обои прежде чем появится игровая реклама
    public static final int ADS_STEP_START_VALUE = 1;
    // далее показывать каждый 6-й раз
    public static final int ADS_STEP_VALUE = 6;

    // чтобы показать сообщение после завершения рекламы
    public static final int REWARDED_MSG_SUCCESS_TIME = 10000;
    /**
     * Derived from the success time: 10000 - 3000 gives 7000. It follows any change to
     * REWARDED_MSG_SUCCESS_TIME and always stays 3000 below it, and the subtraction is folded at
     * compile time because both operands are int constants.
     */
    public static final int REWARDED_MSG_FAIL_TIME = REWARDED_MSG_SUCCESS_TIME - 3000;
    // время попыток подключения к рекламе минуту
    public static final long REWARDED_LOAD_TRY_TIME = 60000;

    /**
     * Planet indices run 0 to 8 in the order Mercury to Neptune, with the moon placed right after
     * Earth at 3. The arrays below store them as plain ints, so each index must stay distinct.
     */
    public static final int PLANET_IDX_MERCURY = 0;
    public static final int PLANET_IDX_VENUS = 1;
    public static final int PLANET_IDX_EARTH = 2;
    public static final int PLANET_IDX_MOON = 3;
    public static final int PLANET_IDX_MARS = 4;
    /**
     * An alias for PLANET_IDX_MARS, so its value is 4. Mars is the one index left out of
     * AVAILABLE_BONUS_PLANETS, which keeps each index in AVAILABLE_ALL_PLANETS unique. Pointing
     * this alias at another planet would list that planet twice, unless the bonus list is edited
     * to match.
     */
    public static final int PLANET_IDX_MAIN_PLANET = PLANET_IDX_MARS;
    public static final int PLANET_IDX_JUPITER = 5;
    public static final int PLANET_IDX_SATURN = 6;
    public static final int PLANET_IDX_URANUS = 7;
    public static final int PLANET_IDX_NEPTUNE = 8;
    /**
     * 1000 lies well outside the 0 to 8 range, so it never equals any planet index defined here
     * and cannot be mistaken for one in an equality test.
     */
    public static final int PLANET_IDX_DISABLED = 1000;

    public static final int PLANET_SEARCH_ITERATIONS = 100;

    public static final int PLANETS_BONUS_PERIOD = 7;
    public static final int PLANETS_ALL_BONUS_PERIOD = 4;

    /**
     * The eight indices other than the main planet, in order 0 to 3 and then 5 to 8. Index 4 is
     * skipped because it is the main planet, so each index 0 to 8 appears either here or as the
     * main planet, never both.
     */
    public static final int[] AVAILABLE_BONUS_PLANETS = {
            PLANET_IDX_MERCURY,
            PLANET_IDX_VENUS,
            PLANET_IDX_EARTH,
            PLANET_IDX_MOON,

            PLANET_IDX_JUPITER,
            PLANET_IDX_SATURN,
            PLANET_IDX_URANUS,
            PLANET_IDX_NEPTUNE
    };

    /**
     * Nine entries: the main planet first, then the eight bonus entries copied by position, giving
     * 4, 0, 1, 2, 3, 5, 6, 7, 8. It must stay declared after AVAILABLE_BONUS_PLANETS, since Java
     * rejects an initializer that reads a later static field by simple name. The fixed positions 0
     * to 7 also need the bonus array to keep at least eight entries, or class loading fails with
     * an index error; any entries past eight are left out.
     */
    public static final int[] AVAILABLE_ALL_PLANETS = {
            PLANET_IDX_MAIN_PLANET,
            AVAILABLE_BONUS_PLANETS[0],
            AVAILABLE_BONUS_PLANETS[1],
            AVAILABLE_BONUS_PLANETS[2],
            AVAILABLE_BONUS_PLANETS[3],
            AVAILABLE_BONUS_PLANETS[4],
            AVAILABLE_BONUS_PLANETS[5],
            AVAILABLE_BONUS_PLANETS[6],
            AVAILABLE_BONUS_PLANETS[7]
    };

    /**
     * A one-element set holding only index 4, so callers get the same int[] shape as with the
     * other two sets.
     */
    public static final int[] AVAILABLE_MAIN_PLANET = {
            PLANET_IDX_MAIN_PLANET
    };

    /**
     * Declared long, the same type that both preference methods use when they write the
     * "PLANET_IDX_NIBIRU" entry.
     */
    public static final long PLANETS_UNLOCK_VALUE = 100;
    /**
     * Its text equals the literal key "PLANET_IDX_NIBIRU" that migratePrefs and
     * setDefaultPrefsMobile write with putLong. The constant and those literals must be renamed
     * together, or they stop naming the same stored entry.
     */
    public static final String PLANETS_UNLOCK_SETTINGS = "PLANET_IDX_NIBIRU";


    /**
     * Name of the private file that both methods open with MODE_PRIVATE. It is a different store
     * from the default preference file that migratePrefs empties after copying.
     */
    public static final String PREFERENCE_FILE = "mars3dlivewallpaper";

    /**
     * Flag key stored inside PREFERENCE_FILE. migratePrefs sets it to true in the same apply as
     * the copied values, so the flag and the copy become visible in memory together.
     */
    public static String PREFERENCE_MIGRATED = "is_migrated";
    /**
     * A separate flag for setDefaultPrefsMobile. Because it differs from PREFERENCE_MIGRATED,
     * running one method never stops the other from writing its own full key set.
     */
    public static String PREFERENCE_DEFAULTS = "defaults_set";

    public static final double dPI = 3.1415933464102;
    /**
     * fPI is the float that fTWOPI doubles. Float code that uses fPI and fTWOPI stays in float,
     * while any expression that mixes in dPI is promoted to double as a whole.
     */
    public static final float fPI = 3.1415935f;
    /**
     * Folded at compile time, so it equals 2 * fPI exactly in float.
     */
    public static final float fTWOPI = 2.0f * fPI;

    public static final int ORBITAL_LEFT = 1;
    public static final int ORBITAL_RIGHT = 2;
    public static final int ORBITAL_TOP = 3;
    /**
     * Side codes start at 1, so 0 matches no side. The four preference booleans named after the
     * same sides are written with left, right and bottom set to true and top set to false.
     */
    public static final int ORBITAL_BOTTOM = 4;

    public static final int CAM_ALL_DISTANCE = 0;
    public static final int CAM_NEAR_DISTANCE = 1;
    public static final int CAM_MEDIUM_DISTANCE = 2;
    public static final int CAM_FAR_DISTANCE = 3;


    // Iterations to load next planet
    public static final int PLANET_CHANGE_ITERATIONS = 20;

    // Default (unset) value for sliders
    public static final int SLIDER_DEF_VALUE = -10000;

    public static final int ZOOM_MAX_FREEZE = 300;

    public static final float CAM_ORBITAL_ZOOM_DIST_MIN = -1.5f;
    /**
     * MAX is -2.2, numerically below MIN at -1.5. So Math.min over the pair returns MAX, Math.max
     * returns MIN, and any clamp built from them has to take that order into account.
     */
    public static final float CAM_ORBITAL_ZOOM_DIST_MAX = -2.2f;

    // Scale for appearing sun
    public static final float FADER_SCALE = 3.0f;

    // Main type of zoom factor. Can be changed
    public static final float SCALE_ZOOM_FACTOR = 0.015f;
    // Maximal value for filtering
    public static final float SCALE_NOISE_FILTER = 50.0f;

    // Zoom by swipe zoom factor
    public static final float SCROLL_ZOOM_FACTOR = 0.0005f;
    // Maximal value for filtering
    public static final float SCROLL_NOISE_FILTER = 100.0f;

    // Constants. FaderVal in SCROLL_FINISH_FADER
    public static final float SCROLL_FINISH_FADER = 0.73f;
    // FaderVal in SCROLL_FINISH_END_FADER
    public static final float SCROLL_FINISH_END_FADER = 0.83f;
    /**
     * SCROLL_MIN_SCALER at 0.39 sits below SCROLL_MAX_SCALER at 0.9, which leaves a span of 0.51
     * between the two.
     */
    public static final float SCROLL_MAX_SCALER = 0.9f;
    public static final float SCROLL_MIN_SCALER = 0.39f;

    /**
     * SCROLL_MIN_TO_FINISH at 0.1 is a hundred times SCROLL_MIN_TO_FINAL_FINISH at 0.001, so the
     * final threshold is the finer of the two.
     */
    public static final float SCROLL_MIN_TO_FINISH = 0.1f;
    public static final float SCROLL_MIN_TO_FINAL_FINISH = 0.001f;

    // speed of corona spin around sun (texture shift per frame)
    public static final float SUN_CORONA_SPEED = 0.006f;
    // default sun rotation speed, change via prefs
    public static final float SUN_SPEED_DEFAULT = 0.0005f;
    // Maximal level of brightness
    public static final float MAX_BRIGHTNESS = 2.0f;

    /**
     * Each DEF_ default below stays at or above its minimum here: rotation 5 vs 1, zoom 5 vs 1,
     * sun speed 3 vs 1, animation speed 15 vs 2, saturation 10 vs 0 and brightness 10 vs 0.
     */
    public static final int MIN_SENS_ROTATION = 1;
    public static final int MIN_SENS_ZOOM = 1;
    public static final int MIN_SUN_SPEED = 1;
    public static final int MIN_ANIMATION_SPEED = 2;
    public static final int MIN_SATURATION = 0;
    public static final int MIN_BRIGHTNESS = 0;

    /**
     * 900,000,000 fits in an int, whose limit is 2,147,483,647. A value above that limit would
     * need a long constant, and doubling this one would already overflow.
     */
    public static final int MIN_MEMORY_HIRES = 900000000;

    /**
     * DEFAULT_BRIGHTNESS and DEF_BRIGHTNESS both equal 10. Only DEF_BRIGHTNESS appears in the
     * preference methods, so changing DEFAULT_BRIGHTNESS alone leaves the stored brightness
     * defaults as they are.
     */
    public static final int DEFAULT_BRIGHTNESS = 10;
    public static final int DEF_ANIMATION_SPEED = 15;
    /**
     * Written to both the sky and the planet brightness keys, so one change here moves both
     * defaults.
     */
    public static final int DEF_BRIGHTNESS = 10;
    /**
     * Written to both the sky and the planet saturation keys, so one change here moves both
     * defaults.
     */
    public static final int DEF_SATURATION = 10;
    public static final int DEF_SENS_ROTATION = 5;
    public static final int DEF_SENS_ZOOM = 5;
    /**
     * migratePrefs and setDefaultPrefsMobile write these DEF_ values as the stored defaults.
     */
    public static final int DEF_SUN_SPEED = 3;

    public static final float CAM_DIST_MIN_TIME = 1000.0f;
    public static final float CAM_DIST_MIN_REAL = 1.8000001f;
    /**
     * The distances rise in this order: MIN 1.6, MIN_REAL 1.8000001, MEDIUM 2.25, FAR 3.5 and MAX
     * 4.5. Keeping that order means any range from MIN to MAX still contains the other three.
     */
    public static final float CAM_DIST_MIN = 1.6f;
    public static final float CAM_DIST_FAR = 3.5f;
    public static final float CAM_DIST_MEDIUM = 2.25f;
    public static final float CAM_OFFSX_MAX = 1.7f;
    public static final float CAM_OFFSY_MAX = 1.7f;
    public static final float CAM_DIST_MAX = 4.5f;
    /**
     * CAM_DIST_MIN_TIME at 1000.0f and CAM_DIST_DEL_TIME at 2000.0f are floats, so arithmetic with
     * the float distances above needs no casts.
     */
    public static final float CAM_DIST_DEL_TIME = 2000.0f;

    // sun textures
    public static final int SUN_GLOW_TEXTURE_ID[] =
            {
                    R.drawable.sun_glow1_0,
                    R.drawable.sun_glow1_1,
                    R.drawable.sun_glow1_2,
                    R.drawable.sun_glow1_3,
                    R.drawable.sun_glow1_4,
                    R.drawable.sun_glow1_5,
                    R.drawable.sun_glow1_6,
                    R.drawable.sun_glow1_7,
                    R.drawable.sun_glow1_8,
                    R.drawable.sun_glow1_9,
                    R.drawable.sun_glow1_10
            };

    /**
     * Pairs with SUN_GLOW_TEXTURE_ID by position: both hold eleven ids with suffixes 0 to 10, so
     * index i in either carries suffix i. Adding a level to only one breaks the pairing and lets
     * index 10 run past the end of the shorter array.
     */
    public static final int SUN_GLOW_ALPHA_TEXTURE_ID[] =
            {
                    R.drawable.sun_glow_alpha_0,
                    R.drawable.sun_glow_alpha_1,
                    R.drawable.sun_glow_alpha_2,
                    R.drawable.sun_glow_alpha_3,
                    R.drawable.sun_glow_alpha_4,
                    R.drawable.sun_glow_alpha_5,
                    R.drawable.sun_glow_alpha_6,
                    R.drawable.sun_glow_alpha_7,
                    R.drawable.sun_glow_alpha_8,
                    R.drawable.sun_glow_alpha_9,
                    R.drawable.sun_glow_alpha_10
            };

    /**
     * Eight ids with suffixes 0 to 7, where index i holds suffix i. Like every array here it
     * stores R.drawable ids generated at build time, so the ints may differ between builds; only
     * their order in this list is fixed.
     */
    public static final int SUN_SHINE_8_TEXTURE_ID[] =
            {
                    R.drawable.shine8_0,
                    R.drawable.shine8_1,
                    R.drawable.shine8_2,
                    R.drawable.shine8_3,
                    R.drawable.shine8_4,
                    R.drawable.shine8_5,
                    R.drawable.shine8_6,
                    R.drawable.shine8_7
            };

    /**
     * Also eight entries with suffixes 0 to 7, the same length as SUN_SHINE_8_TEXTURE_ID, so one
     * index bound of 7 fits both.
     */
    public static final int SUN_SHINE_3_TEXTURE_ID[] =
            {
                    R.drawable.shine3_0,
                    R.drawable.shine3_1,
                    R.drawable.shine3_2,
                    R.drawable.shine3_3,
                    R.drawable.shine3_4,
                    R.drawable.shine3_5,
                    R.drawable.shine3_6,
                    R.drawable.shine3_7
            };

    /**
     * A third eight-entry shine set with suffixes 0 to 7. It shares its length with the other two
     * shine arrays and the star array.
     */
    public static final int SUN_SHINE_0_TEXTURE_ID[] =
            {
                    R.drawable.shine0_0,
                    R.drawable.shine0_1,
                    R.drawable.shine0_2,
                    R.drawable.shine0_3,
                    R.drawable.shine0_4,
                    R.drawable.shine0_5,
                    R.drawable.shine0_6,
                    R.drawable.shine0_7
            };

    /**
     * Eight star ids with suffixes 0 to 7. Any index from 0 to 7 is valid here and in all three
     * shine arrays.
     */
    public static final int SUN_STAR_TEXTURE_ID[] =
            {
                    R.drawable.star_0,
                    R.drawable.star_1,
                    R.drawable.star_2,
                    R.drawable.star_3,
                    R.drawable.star_4,
                    R.drawable.star_5,
                    R.drawable.star_6,
                    R.drawable.star_7
            };

    /**
     * Nine disk ids with suffixes 0 to 8. Index 8 is valid here but runs past the end of the
     * eight-entry shine and star arrays, so a shared index needs a bound for each array.
     */
    public static final int SUN_DISK_TEXTURE_ID[] =
            {
                    R.drawable.sun_0,
                    R.drawable.sun_1,
                    R.drawable.sun_2,
                    R.drawable.sun_3,
                    R.drawable.sun_4,
                    R.drawable.sun_5,
                    R.drawable.sun_6,
                    R.drawable.sun_7,
                    R.drawable.sun_8
            };

    /**
     * Pairs with SUN_DISK_TEXTURE_ID by position: both hold nine ids with suffixes 0 to 8, so
     * index i of each carries the same suffix.
     */
    public static final int SUN_DISK_ALPHA_TEXTURE_ID[] =
            {
                    R.drawable.sun_alpha_0,
                    R.drawable.sun_alpha_1,
                    R.drawable.sun_alpha_2,
                    R.drawable.sun_alpha_3,
                    R.drawable.sun_alpha_4,
                    R.drawable.sun_alpha_5,
                    R.drawable.sun_alpha_6,
                    R.drawable.sun_alpha_7,
                    R.drawable.sun_alpha_8
            };

    /**
     * Nine ray ids with suffixes 0 to 8, the same length as the disk arrays but one shorter than
     * SUN_RAY_1_TEXTURE_ID.
     */
    public static final int SUN_RAY_0_TEXTURE_ID[] =
            {
                    R.drawable.ray0_0,
                    R.drawable.ray0_1,
                    R.drawable.ray0_2,
                    R.drawable.ray0_3,
                    R.drawable.ray0_4,
                    R.drawable.ray0_5,
                    R.drawable.ray0_6,
                    R.drawable.ray0_7,
                    R.drawable.ray0_8
            };

    /**
     * Ten ids with suffixes 0 to 9. Index 9 exists only here among the ray arrays, so an index
     * taken from this array's length overruns SUN_RAY_0_TEXTURE_ID.
     */
    public static final int SUN_RAY_1_TEXTURE_ID[] =
            {
                    R.drawable.ray1_0,
                    R.drawable.ray1_1,
                    R.drawable.ray1_2,
                    R.drawable.ray1_3,
                    R.drawable.ray1_4,
                    R.drawable.ray1_5,
                    R.drawable.ray1_6,
                    R.drawable.ray1_7,
                    R.drawable.ray1_8,
                    R.drawable.ray1_9
            };

    // small planets textures
    public static final int PLANET_SMALL_EARTH_TEXTURE_ID_PNG [] =
            {
                    R.drawable.small_earth_mip_0,
                    R.drawable.small_earth_mip_1,
                    R.drawable.small_earth_mip_2,
                    R.drawable.small_earth_mip_3,
                    R.drawable.small_earth_mip_4,
                    R.drawable.small_earth_mip_5,
                    R.drawable.small_earth_mip_6,
                    R.drawable.small_earth_mip_7,
                    R.drawable.small_earth_mip_8
            };

    /**
     * Nine ids with suffixes 0 to 8, the same length and layout as
     * PLANET_SMALL_EARTH_TEXTURE_ID_PNG above, so one level index works for both small bodies.
     */
    public static final int PLANET_SMALL_MOON_TEXTURE_ID_PNG [] =
            {
                    R.drawable.small_moon_mip_0,
                    R.drawable.small_moon_mip_1,
                    R.drawable.small_moon_mip_2,
                    R.drawable.small_moon_mip_3,
                    R.drawable.small_moon_mip_4,
                    R.drawable.small_moon_mip_5,
                    R.drawable.small_moon_mip_6,
                    R.drawable.small_moon_mip_7,
                    R.drawable.small_moon_mip_8
            };

    // sky Textures
    public static final int PLANET_SKY_TEXTURE_ID_PNG [] =
            {
                    R.drawable.stars_mip_0,
                    R.drawable.stars_mip_1,
                    R.drawable.stars_mip_2,
                    R.drawable.stars_mip_3,
                    R.drawable.stars_mip_4,
                    R.drawable.stars_mip_5,
                    R.drawable.stars_mip_6,
                    R.drawable.stars_mip_7,
                    R.drawable.stars_mip_8,
                    R.drawable.stars_mip_9,
                    R.drawable.stars_mip_10,
                    R.drawable.stars_mip_11,
                    R.drawable.stars_mip_12
            };

    /**
     * The same ids as PLANET_SKY_TEXTURE_ID_PNG without suffix 0: twelve entries against thirteen,
     * shifted by one, so LOW[i] equals full[i + 1]. For example, LOW[0] is stars_mip_1, and
     * LOW[11] is stars_mip_12, the last entry of both.
     */
    public static final int PLANET_SKY_TEXTURE_ID_LOW_PNG [] =
            {
                    R.drawable.stars_mip_1,
                    R.drawable.stars_mip_2,
                    R.drawable.stars_mip_3,
                    R.drawable.stars_mip_4,
                    R.drawable.stars_mip_5,
                    R.drawable.stars_mip_6,
                    R.drawable.stars_mip_7,
                    R.drawable.stars_mip_8,
                    R.drawable.stars_mip_9,
                    R.drawable.stars_mip_10,
                    R.drawable.stars_mip_11,
                    R.drawable.stars_mip_12
            };

    // mercury Textures
    public static final int PLANET_MERCURY_MAP_TEXTURE_ID [] =
            {
                    R.drawable.mercurymap_mip_0,
                    R.drawable.mercurymap_mip_1,
                    R.drawable.mercurymap_mip_2,
                    R.drawable.mercurymap_mip_3,
                    R.drawable.mercurymap_mip_4,
                    R.drawable.mercurymap_mip_5,
                    R.drawable.mercurymap_mip_6,
                    R.drawable.mercurymap_mip_7,
                    R.drawable.mercurymap_mip_8,
                    R.drawable.mercurymap_mip_9,
                    R.drawable.mercurymap_mip_10,
                    R.drawable.mercurymap_mip_11,
                    R.drawable.mercurymap_mip_12
            };

    /**
     * Drops suffix 0 from the thirteen-entry mercury map, leaving twelve entries. So LOW[0] is
     * mercurymap_mip_1, the same id as full[1], and both arrays end on suffix 12.
     */
    public static final int PLANET_MERCURY_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.mercurymap_mip_1,
                    R.drawable.mercurymap_mip_2,
                    R.drawable.mercurymap_mip_3,
                    R.drawable.mercurymap_mip_4,
                    R.drawable.mercurymap_mip_5,
                    R.drawable.mercurymap_mip_6,
                    R.drawable.mercurymap_mip_7,
                    R.drawable.mercurymap_mip_8,
                    R.drawable.mercurymap_mip_9,
                    R.drawable.mercurymap_mip_10,
                    R.drawable.mercurymap_mip_11,
                    R.drawable.mercurymap_mip_12
            };

    /**
     * Starts at suffix 1 with twelve entries, while the full mercury map starts at 0 with
     * thirteen, so the two do not line up by position: map[3] is mercurymap_mip_3, but bump[3] is
     * mercurybump_mip_4.
     */
    public static final int PLANET_MERCURY_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.mercurybump_mip_1,
                    R.drawable.mercurybump_mip_2,
                    R.drawable.mercurybump_mip_3,
                    R.drawable.mercurybump_mip_4,
                    R.drawable.mercurybump_mip_5,
                    R.drawable.mercurybump_mip_6,
                    R.drawable.mercurybump_mip_7,
                    R.drawable.mercurybump_mip_8,
                    R.drawable.mercurybump_mip_9,
                    R.drawable.mercurybump_mip_10,
                    R.drawable.mercurybump_mip_11,
                    R.drawable.mercurybump_mip_12
            };

    /**
     * Lists exactly the same ids as PLANET_MERCURY_BUMP_TEXTURE_ID, so choosing the LOW set
     * changes nothing for this layer.
     */
    public static final int PLANET_MERCURY_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.mercurybump_mip_1,
                    R.drawable.mercurybump_mip_2,
                    R.drawable.mercurybump_mip_3,
                    R.drawable.mercurybump_mip_4,
                    R.drawable.mercurybump_mip_5,
                    R.drawable.mercurybump_mip_6,
                    R.drawable.mercurybump_mip_7,
                    R.drawable.mercurybump_mip_8,
                    R.drawable.mercurybump_mip_9,
                    R.drawable.mercurybump_mip_10,
                    R.drawable.mercurybump_mip_11,
                    R.drawable.mercurybump_mip_12
            };

    /**
     * Twelve ids with suffixes 1 to 12, which line up by position with the mercury bump array:
     * index i of each carries suffix i + 1.
     */
    public static final int PLANET_MERCURY_BUMP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.mercurybump_alpha_mip_1,
                    R.drawable.mercurybump_alpha_mip_2,
                    R.drawable.mercurybump_alpha_mip_3,
                    R.drawable.mercurybump_alpha_mip_4,
                    R.drawable.mercurybump_alpha_mip_5,
                    R.drawable.mercurybump_alpha_mip_6,
                    R.drawable.mercurybump_alpha_mip_7,
                    R.drawable.mercurybump_alpha_mip_8,
                    R.drawable.mercurybump_alpha_mip_9,
                    R.drawable.mercurybump_alpha_mip_10,
                    R.drawable.mercurybump_alpha_mip_11,
                    R.drawable.mercurybump_alpha_mip_12
            };

    /**
     * Identical to PLANET_MERCURY_BUMP_ALPHA_TEXTURE_ID, keeping it aligned with the equally
     * identical LOW bump list.
     */
    public static final int PLANET_MERCURY_BUMP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.mercurybump_alpha_mip_1,
                    R.drawable.mercurybump_alpha_mip_2,
                    R.drawable.mercurybump_alpha_mip_3,
                    R.drawable.mercurybump_alpha_mip_4,
                    R.drawable.mercurybump_alpha_mip_5,
                    R.drawable.mercurybump_alpha_mip_6,
                    R.drawable.mercurybump_alpha_mip_7,
                    R.drawable.mercurybump_alpha_mip_8,
                    R.drawable.mercurybump_alpha_mip_9,
                    R.drawable.mercurybump_alpha_mip_10,
                    R.drawable.mercurybump_alpha_mip_11,
                    R.drawable.mercurybump_alpha_mip_12
            };

    // venus Textures
    public static final int PLANET_VENUS_MAP_TEXTURE_ID [] =
            {
                    R.drawable.venusmap_mip_0,
                    R.drawable.venusmap_mip_1,
                    R.drawable.venusmap_mip_2,
                    R.drawable.venusmap_mip_3,
                    R.drawable.venusmap_mip_4,
                    R.drawable.venusmap_mip_5,
                    R.drawable.venusmap_mip_6,
                    R.drawable.venusmap_mip_7,
                    R.drawable.venusmap_mip_8,
                    R.drawable.venusmap_mip_9,
                    R.drawable.venusmap_mip_10,
                    R.drawable.venusmap_mip_11,
                    R.drawable.venusmap_mip_12
            };

    /**
     * Drops suffix 0 from the thirteen-entry venus map, so LOW[i] is venusmap_mip_(i + 1). Both
     * arrays end on suffix 12.
     */
    public static final int PLANET_VENUS_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.venusmap_mip_1,
                    R.drawable.venusmap_mip_2,
                    R.drawable.venusmap_mip_3,
                    R.drawable.venusmap_mip_4,
                    R.drawable.venusmap_mip_5,
                    R.drawable.venusmap_mip_6,
                    R.drawable.venusmap_mip_7,
                    R.drawable.venusmap_mip_8,
                    R.drawable.venusmap_mip_9,
                    R.drawable.venusmap_mip_10,
                    R.drawable.venusmap_mip_11,
                    R.drawable.venusmap_mip_12
            };

    /**
     * Starts at suffix 1 with twelve entries, so it lines up by position with
     * PLANET_VENUS_MAP_TEXTURE_ID_LOW, not with the full map, which is one entry longer.
     */
    public static final int PLANET_VENUS_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.venusbump_mip_1,
                    R.drawable.venusbump_mip_2,
                    R.drawable.venusbump_mip_3,
                    R.drawable.venusbump_mip_4,
                    R.drawable.venusbump_mip_5,
                    R.drawable.venusbump_mip_6,
                    R.drawable.venusbump_mip_7,
                    R.drawable.venusbump_mip_8,
                    R.drawable.venusbump_mip_9,
                    R.drawable.venusbump_mip_10,
                    R.drawable.venusbump_mip_11,
                    R.drawable.venusbump_mip_12
            };

    /**
     * The same twelve ids as the full venus bump array, so the LOW choice makes no difference for
     * this layer.
     */
    public static final int PLANET_VENUS_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.venusbump_mip_1,
                    R.drawable.venusbump_mip_2,
                    R.drawable.venusbump_mip_3,
                    R.drawable.venusbump_mip_4,
                    R.drawable.venusbump_mip_5,
                    R.drawable.venusbump_mip_6,
                    R.drawable.venusbump_mip_7,
                    R.drawable.venusbump_mip_8,
                    R.drawable.venusbump_mip_9,
                    R.drawable.venusbump_mip_10,
                    R.drawable.venusbump_mip_11,
                    R.drawable.venusbump_mip_12
            };

    /**
     * Twelve ids with suffixes 1 to 12, paired with the venus bump array by position, so index i
     * of each carries suffix i + 1.
     */
    public static final int PLANET_VENUS_BUMP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.venusbump_alpha_mip_1,
                    R.drawable.venusbump_alpha_mip_2,
                    R.drawable.venusbump_alpha_mip_3,
                    R.drawable.venusbump_alpha_mip_4,
                    R.drawable.venusbump_alpha_mip_5,
                    R.drawable.venusbump_alpha_mip_6,
                    R.drawable.venusbump_alpha_mip_7,
                    R.drawable.venusbump_alpha_mip_8,
                    R.drawable.venusbump_alpha_mip_9,
                    R.drawable.venusbump_alpha_mip_10,
                    R.drawable.venusbump_alpha_mip_11,
                    R.drawable.venusbump_alpha_mip_12
            };

    /**
     * Identical to PLANET_VENUS_BUMP_ALPHA_TEXTURE_ID, matching the equally identical LOW bump
     * list.
     */
    public static final int PLANET_VENUS_BUMP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.venusbump_alpha_mip_1,
                    R.drawable.venusbump_alpha_mip_2,
                    R.drawable.venusbump_alpha_mip_3,
                    R.drawable.venusbump_alpha_mip_4,
                    R.drawable.venusbump_alpha_mip_5,
                    R.drawable.venusbump_alpha_mip_6,
                    R.drawable.venusbump_alpha_mip_7,
                    R.drawable.venusbump_alpha_mip_8,
                    R.drawable.venusbump_alpha_mip_9,
                    R.drawable.venusbump_alpha_mip_10,
                    R.drawable.venusbump_alpha_mip_11,
                    R.drawable.venusbump_alpha_mip_12
            };

    /**
     * Twelve cloud ids with suffixes 0 to 11, so index i holds suffix i, and the range stops one
     * step short of the map's suffix 12. Index 12, which is valid on the full venus map, is out of
     * range here.
     */
    public static final int PLANET_VENUS_CLOUD_TEXTURE_ID [] =
            {
                    R.drawable.venusclouds_mip_0,
                    R.drawable.venusclouds_mip_1,
                    R.drawable.venusclouds_mip_2,
                    R.drawable.venusclouds_mip_3,
                    R.drawable.venusclouds_mip_4,
                    R.drawable.venusclouds_mip_5,
                    R.drawable.venusclouds_mip_6,
                    R.drawable.venusclouds_mip_7,
                    R.drawable.venusclouds_mip_8,
                    R.drawable.venusclouds_mip_9,
                    R.drawable.venusclouds_mip_10,
                    R.drawable.venusclouds_mip_11
            };

    /**
     * The same twelve ids as PLANET_VENUS_CLOUD_TEXTURE_ID, suffix 0 included, unlike the LOW map,
     * which drops suffix 0.
     */
    public static final int PLANET_VENUS_CLOUD_TEXTURE_ID_LOW [] =
            {
                    R.drawable.venusclouds_mip_0,
                    R.drawable.venusclouds_mip_1,
                    R.drawable.venusclouds_mip_2,
                    R.drawable.venusclouds_mip_3,
                    R.drawable.venusclouds_mip_4,
                    R.drawable.venusclouds_mip_5,
                    R.drawable.venusclouds_mip_6,
                    R.drawable.venusclouds_mip_7,
                    R.drawable.venusclouds_mip_8,
                    R.drawable.venusclouds_mip_9,
                    R.drawable.venusclouds_mip_10,
                    R.drawable.venusclouds_mip_11
            };

    /**
     * Twelve ids with suffixes 0 to 11, paired with the venus cloud array by position, so index i
     * of each carries suffix i.
     */
    public static final int PLANET_VENUS_CLOUD_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.venusclouds_alpha_mip_0,
                    R.drawable.venusclouds_alpha_mip_1,
                    R.drawable.venusclouds_alpha_mip_2,
                    R.drawable.venusclouds_alpha_mip_3,
                    R.drawable.venusclouds_alpha_mip_4,
                    R.drawable.venusclouds_alpha_mip_5,
                    R.drawable.venusclouds_alpha_mip_6,
                    R.drawable.venusclouds_alpha_mip_7,
                    R.drawable.venusclouds_alpha_mip_8,
                    R.drawable.venusclouds_alpha_mip_9,
                    R.drawable.venusclouds_alpha_mip_10,
                    R.drawable.venusclouds_alpha_mip_11
            };

    /**
     * Identical to PLANET_VENUS_CLOUD_ALPHA_TEXTURE_ID, so the cloud pair stays aligned under
     * either choice.
     */
    public static final int PLANET_VENUS_CLOUD_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.venusclouds_alpha_mip_0,
                    R.drawable.venusclouds_alpha_mip_1,
                    R.drawable.venusclouds_alpha_mip_2,
                    R.drawable.venusclouds_alpha_mip_3,
                    R.drawable.venusclouds_alpha_mip_4,
                    R.drawable.venusclouds_alpha_mip_5,
                    R.drawable.venusclouds_alpha_mip_6,
                    R.drawable.venusclouds_alpha_mip_7,
                    R.drawable.venusclouds_alpha_mip_8,
                    R.drawable.venusclouds_alpha_mip_9,
                    R.drawable.venusclouds_alpha_mip_10,
                    R.drawable.venusclouds_alpha_mip_11
            };

    // earth textures

    public static final int PLANET_EARTH_MAP_TEXTURE_ID [] =
            {
                    R.drawable.earthmap_mip_0,
                    R.drawable.earthmap_mip_1,
                    R.drawable.earthmap_mip_2,
                    R.drawable.earthmap_mip_3,
                    R.drawable.earthmap_mip_4,
                    R.drawable.earthmap_mip_5,
                    R.drawable.earthmap_mip_6,
                    R.drawable.earthmap_mip_7,
                    R.drawable.earthmap_mip_8,
                    R.drawable.earthmap_mip_9,
                    R.drawable.earthmap_mip_10,
                    R.drawable.earthmap_mip_11,
                    R.drawable.earthmap_mip_12
            };

    /**
     * Drops suffix 0 from the thirteen-entry earth map, so LOW[0] is earthmap_mip_1, the same id
     * as full[1], and LOW[11] is suffix 12.
     */
    public static final int PLANET_EARTH_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.earthmap_mip_1,
                    R.drawable.earthmap_mip_2,
                    R.drawable.earthmap_mip_3,
                    R.drawable.earthmap_mip_4,
                    R.drawable.earthmap_mip_5,
                    R.drawable.earthmap_mip_6,
                    R.drawable.earthmap_mip_7,
                    R.drawable.earthmap_mip_8,
                    R.drawable.earthmap_mip_9,
                    R.drawable.earthmap_mip_10,
                    R.drawable.earthmap_mip_11,
                    R.drawable.earthmap_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, paired by position with PLANET_EARTH_MAP_TEXTURE_ID, so
     * index i of each carries suffix i.
     */
    public static final int PLANET_EARTH_MAP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.earthmap_alpha_mip_0,
                    R.drawable.earthmap_alpha_mip_1,
                    R.drawable.earthmap_alpha_mip_2,
                    R.drawable.earthmap_alpha_mip_3,
                    R.drawable.earthmap_alpha_mip_4,
                    R.drawable.earthmap_alpha_mip_5,
                    R.drawable.earthmap_alpha_mip_6,
                    R.drawable.earthmap_alpha_mip_7,
                    R.drawable.earthmap_alpha_mip_8,
                    R.drawable.earthmap_alpha_mip_9,
                    R.drawable.earthmap_alpha_mip_10,
                    R.drawable.earthmap_alpha_mip_11,
                    R.drawable.earthmap_alpha_mip_12
            };

    /**
     * Drops suffix 0 in the same way as the LOW earth map, so the two LOW arrays still pair by
     * position: index i of each carries suffix i + 1.
     */
    public static final int PLANET_EARTH_MAP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.earthmap_alpha_mip_1,
                    R.drawable.earthmap_alpha_mip_2,
                    R.drawable.earthmap_alpha_mip_3,
                    R.drawable.earthmap_alpha_mip_4,
                    R.drawable.earthmap_alpha_mip_5,
                    R.drawable.earthmap_alpha_mip_6,
                    R.drawable.earthmap_alpha_mip_7,
                    R.drawable.earthmap_alpha_mip_8,
                    R.drawable.earthmap_alpha_mip_9,
                    R.drawable.earthmap_alpha_mip_10,
                    R.drawable.earthmap_alpha_mip_11,
                    R.drawable.earthmap_alpha_mip_12
            };

    /**
     * Starts at suffix 1 with twelve entries, so it lines up with the LOW earth map but is one
     * entry shorter than the full map. Full map[5] is suffix 5, while night[5] is suffix 6.
     */
    public static final int PLANET_EARTH_MAP_NIGHT_TEXTURE_ID [] =
            {
                    R.drawable.earthnight_mip_1,
                    R.drawable.earthnight_mip_2,
                    R.drawable.earthnight_mip_3,
                    R.drawable.earthnight_mip_4,
                    R.drawable.earthnight_mip_5,
                    R.drawable.earthnight_mip_6,
                    R.drawable.earthnight_mip_7,
                    R.drawable.earthnight_mip_8,
                    R.drawable.earthnight_mip_9,
                    R.drawable.earthnight_mip_10,
                    R.drawable.earthnight_mip_11,
                    R.drawable.earthnight_mip_12
            };

    /**
     * The same twelve ids as PLANET_EARTH_MAP_NIGHT_TEXTURE_ID, since the full night list already
     * omits suffix 0.
     */
    public static final int PLANET_EARTH_MAP_NIGHT_TEXTURE_ID_LOW [] =
            {
                    R.drawable.earthnight_mip_1,
                    R.drawable.earthnight_mip_2,
                    R.drawable.earthnight_mip_3,
                    R.drawable.earthnight_mip_4,
                    R.drawable.earthnight_mip_5,
                    R.drawable.earthnight_mip_6,
                    R.drawable.earthnight_mip_7,
                    R.drawable.earthnight_mip_8,
                    R.drawable.earthnight_mip_9,
                    R.drawable.earthnight_mip_10,
                    R.drawable.earthnight_mip_11,
                    R.drawable.earthnight_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, the same layout as the full earth map. Unlike the bump
     * arrays of Mercury, Venus and the outer planets, it includes suffix 0.
     */
    public static final int PLANET_EARTH_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.earthbump_mip_0,
                    R.drawable.earthbump_mip_1,
                    R.drawable.earthbump_mip_2,
                    R.drawable.earthbump_mip_3,
                    R.drawable.earthbump_mip_4,
                    R.drawable.earthbump_mip_5,
                    R.drawable.earthbump_mip_6,
                    R.drawable.earthbump_mip_7,
                    R.drawable.earthbump_mip_8,
                    R.drawable.earthbump_mip_9,
                    R.drawable.earthbump_mip_10,
                    R.drawable.earthbump_mip_11,
                    R.drawable.earthbump_mip_12
            };

    /**
     * Drops suffix 0, so LOW[i] is earthbump_mip_(i + 1), lining up with the other earth LOW
     * arrays.
     */
    public static final int PLANET_EARTH_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.earthbump_mip_1,
                    R.drawable.earthbump_mip_2,
                    R.drawable.earthbump_mip_3,
                    R.drawable.earthbump_mip_4,
                    R.drawable.earthbump_mip_5,
                    R.drawable.earthbump_mip_6,
                    R.drawable.earthbump_mip_7,
                    R.drawable.earthbump_mip_8,
                    R.drawable.earthbump_mip_9,
                    R.drawable.earthbump_mip_10,
                    R.drawable.earthbump_mip_11,
                    R.drawable.earthbump_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, paired by position with PLANET_EARTH_BUMP_TEXTURE_ID.
     */
    public static final int PLANET_EARTH_BUMP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.earthbump_alpha_mip_0,
                    R.drawable.earthbump_alpha_mip_1,
                    R.drawable.earthbump_alpha_mip_2,
                    R.drawable.earthbump_alpha_mip_3,
                    R.drawable.earthbump_alpha_mip_4,
                    R.drawable.earthbump_alpha_mip_5,
                    R.drawable.earthbump_alpha_mip_6,
                    R.drawable.earthbump_alpha_mip_7,
                    R.drawable.earthbump_alpha_mip_8,
                    R.drawable.earthbump_alpha_mip_9,
                    R.drawable.earthbump_alpha_mip_10,
                    R.drawable.earthbump_alpha_mip_11,
                    R.drawable.earthbump_alpha_mip_12
            };

    /**
     * Drops suffix 0 to match PLANET_EARTH_BUMP_TEXTURE_ID_LOW, so the two stay paired: index i of
     * each carries suffix i + 1.
     */
    public static final int PLANET_EARTH_BUMP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.earthbump_alpha_mip_1,
                    R.drawable.earthbump_alpha_mip_2,
                    R.drawable.earthbump_alpha_mip_3,
                    R.drawable.earthbump_alpha_mip_4,
                    R.drawable.earthbump_alpha_mip_5,
                    R.drawable.earthbump_alpha_mip_6,
                    R.drawable.earthbump_alpha_mip_7,
                    R.drawable.earthbump_alpha_mip_8,
                    R.drawable.earthbump_alpha_mip_9,
                    R.drawable.earthbump_alpha_mip_10,
                    R.drawable.earthbump_alpha_mip_11,
                    R.drawable.earthbump_alpha_mip_12
            };

    /**
     * Thirteen cloud ids with suffixes 0 to 12. That is one more than the venus cloud arrays,
     * which stop at 11, so an index taken from this length can overrun them.
     */
    public static final int PLANET_EARTH_CLOUD_TEXTURE_ID [] =
            {
                    R.drawable.earthclouds_mip_0,
                    R.drawable.earthclouds_mip_1,
                    R.drawable.earthclouds_mip_2,
                    R.drawable.earthclouds_mip_3,
                    R.drawable.earthclouds_mip_4,
                    R.drawable.earthclouds_mip_5,
                    R.drawable.earthclouds_mip_6,
                    R.drawable.earthclouds_mip_7,
                    R.drawable.earthclouds_mip_8,
                    R.drawable.earthclouds_mip_9,
                    R.drawable.earthclouds_mip_10,
                    R.drawable.earthclouds_mip_11,
                    R.drawable.earthclouds_mip_12
            };

    /**
     * Drops suffix 0 from the earth cloud list: twelve entries, with LOW[0] as earthclouds_mip_1.
     */
    public static final int PLANET_EARTH_CLOUD_TEXTURE_ID_LOW [] =
            {
                    R.drawable.earthclouds_mip_1,
                    R.drawable.earthclouds_mip_2,
                    R.drawable.earthclouds_mip_3,
                    R.drawable.earthclouds_mip_4,
                    R.drawable.earthclouds_mip_5,
                    R.drawable.earthclouds_mip_6,
                    R.drawable.earthclouds_mip_7,
                    R.drawable.earthclouds_mip_8,
                    R.drawable.earthclouds_mip_9,
                    R.drawable.earthclouds_mip_10,
                    R.drawable.earthclouds_mip_11,
                    R.drawable.earthclouds_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, paired by position with PLANET_EARTH_CLOUD_TEXTURE_ID.
     */
    public static final int PLANET_EARTH_CLOUD_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.earthclouds_alpha_mip_0,
                    R.drawable.earthclouds_alpha_mip_1,
                    R.drawable.earthclouds_alpha_mip_2,
                    R.drawable.earthclouds_alpha_mip_3,
                    R.drawable.earthclouds_alpha_mip_4,
                    R.drawable.earthclouds_alpha_mip_5,
                    R.drawable.earthclouds_alpha_mip_6,
                    R.drawable.earthclouds_alpha_mip_7,
                    R.drawable.earthclouds_alpha_mip_8,
                    R.drawable.earthclouds_alpha_mip_9,
                    R.drawable.earthclouds_alpha_mip_10,
                    R.drawable.earthclouds_alpha_mip_11,
                    R.drawable.earthclouds_alpha_mip_12
            };

    /**
     * Drops suffix 0 to match PLANET_EARTH_CLOUD_TEXTURE_ID_LOW, so the two keep the same suffix
     * at each index.
     */
    public static final int PLANET_EARTH_CLOUD_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.earthclouds_alpha_mip_1,
                    R.drawable.earthclouds_alpha_mip_2,
                    R.drawable.earthclouds_alpha_mip_3,
                    R.drawable.earthclouds_alpha_mip_4,
                    R.drawable.earthclouds_alpha_mip_5,
                    R.drawable.earthclouds_alpha_mip_6,
                    R.drawable.earthclouds_alpha_mip_7,
                    R.drawable.earthclouds_alpha_mip_8,
                    R.drawable.earthclouds_alpha_mip_9,
                    R.drawable.earthclouds_alpha_mip_10,
                    R.drawable.earthclouds_alpha_mip_11,
                    R.drawable.earthclouds_alpha_mip_12
            };

    // Moon Textures
    public static final int PLANET_MOON_MAP_TEXTURE_ID [] =
            {
                    R.drawable.moonmap_mip_0,
                    R.drawable.moonmap_mip_1,
                    R.drawable.moonmap_mip_2,
                    R.drawable.moonmap_mip_3,
                    R.drawable.moonmap_mip_4,
                    R.drawable.moonmap_mip_5,
                    R.drawable.moonmap_mip_6,
                    R.drawable.moonmap_mip_7,
                    R.drawable.moonmap_mip_8,
                    R.drawable.moonmap_mip_9,
                    R.drawable.moonmap_mip_10,
                    R.drawable.moonmap_mip_11,
                    R.drawable.moonmap_mip_12
            };

    /**
     * Drops suffix 0 from the thirteen-entry moon map, so LOW[i] equals full[i + 1]. For example,
     * LOW[4] is moonmap_mip_5.
     */
    public static final int PLANET_MOON_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.moonmap_mip_1,
                    R.drawable.moonmap_mip_2,
                    R.drawable.moonmap_mip_3,
                    R.drawable.moonmap_mip_4,
                    R.drawable.moonmap_mip_5,
                    R.drawable.moonmap_mip_6,
                    R.drawable.moonmap_mip_7,
                    R.drawable.moonmap_mip_8,
                    R.drawable.moonmap_mip_9,
                    R.drawable.moonmap_mip_10,
                    R.drawable.moonmap_mip_11,
                    R.drawable.moonmap_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, aligned by position with the full moon map.
     */
    public static final int PLANET_MOON_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.moonbump_mip_0,
                    R.drawable.moonbump_mip_1,
                    R.drawable.moonbump_mip_2,
                    R.drawable.moonbump_mip_3,
                    R.drawable.moonbump_mip_4,
                    R.drawable.moonbump_mip_5,
                    R.drawable.moonbump_mip_6,
                    R.drawable.moonbump_mip_7,
                    R.drawable.moonbump_mip_8,
                    R.drawable.moonbump_mip_9,
                    R.drawable.moonbump_mip_10,
                    R.drawable.moonbump_mip_11,
                    R.drawable.moonbump_mip_12
            };

    /**
     * Drops suffix 0, so it stays aligned with PLANET_MOON_MAP_TEXTURE_ID_LOW.
     */
    public static final int PLANET_MOON_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.moonbump_mip_1,
                    R.drawable.moonbump_mip_2,
                    R.drawable.moonbump_mip_3,
                    R.drawable.moonbump_mip_4,
                    R.drawable.moonbump_mip_5,
                    R.drawable.moonbump_mip_6,
                    R.drawable.moonbump_mip_7,
                    R.drawable.moonbump_mip_8,
                    R.drawable.moonbump_mip_9,
                    R.drawable.moonbump_mip_10,
                    R.drawable.moonbump_mip_11,
                    R.drawable.moonbump_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, paired by position with PLANET_MOON_BUMP_TEXTURE_ID.
     */
    public static final int PLANET_MOON_BUMP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.moonbump_alpha_mip_0,
                    R.drawable.moonbump_alpha_mip_1,
                    R.drawable.moonbump_alpha_mip_2,
                    R.drawable.moonbump_alpha_mip_3,
                    R.drawable.moonbump_alpha_mip_4,
                    R.drawable.moonbump_alpha_mip_5,
                    R.drawable.moonbump_alpha_mip_6,
                    R.drawable.moonbump_alpha_mip_7,
                    R.drawable.moonbump_alpha_mip_8,
                    R.drawable.moonbump_alpha_mip_9,
                    R.drawable.moonbump_alpha_mip_10,
                    R.drawable.moonbump_alpha_mip_11,
                    R.drawable.moonbump_alpha_mip_12
            };

    /**
     * Drops suffix 0 to match PLANET_MOON_BUMP_TEXTURE_ID_LOW, so index i of each carries suffix i
     * + 1.
     */
    public static final int PLANET_MOON_BUMP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.moonbump_alpha_mip_1,
                    R.drawable.moonbump_alpha_mip_2,
                    R.drawable.moonbump_alpha_mip_3,
                    R.drawable.moonbump_alpha_mip_4,
                    R.drawable.moonbump_alpha_mip_5,
                    R.drawable.moonbump_alpha_mip_6,
                    R.drawable.moonbump_alpha_mip_7,
                    R.drawable.moonbump_alpha_mip_8,
                    R.drawable.moonbump_alpha_mip_9,
                    R.drawable.moonbump_alpha_mip_10,
                    R.drawable.moonbump_alpha_mip_11,
                    R.drawable.moonbump_alpha_mip_12
            };

    // Mars Textures
    public static final int PLANET_MARS_MAP_TEXTURE_ID_PNG [] =
            {
                    R.drawable.marsmap_mip_0,
                    R.drawable.marsmap_mip_1,
                    R.drawable.marsmap_mip_2,
                    R.drawable.marsmap_mip_3,
                    R.drawable.marsmap_mip_4,
                    R.drawable.marsmap_mip_5,
                    R.drawable.marsmap_mip_6,
                    R.drawable.marsmap_mip_7,
                    R.drawable.marsmap_mip_8,
                    R.drawable.marsmap_mip_9,
                    R.drawable.marsmap_mip_10,
                    R.drawable.marsmap_mip_11,
                    R.drawable.marsmap_mip_12
            };

    /**
     * Drops suffix 0 from the thirteen-entry mars map. The mars arrays carry the _PNG suffix in
     * their names, like the sky and small-body arrays, so any lookup by name must use that
     * spelling.
     */
    public static final int PLANET_MARS_MAP_TEXTURE_ID_LOW_PNG [] =
            {
                    R.drawable.marsmap_mip_1,
                    R.drawable.marsmap_mip_2,
                    R.drawable.marsmap_mip_3,
                    R.drawable.marsmap_mip_4,
                    R.drawable.marsmap_mip_5,
                    R.drawable.marsmap_mip_6,
                    R.drawable.marsmap_mip_7,
                    R.drawable.marsmap_mip_8,
                    R.drawable.marsmap_mip_9,
                    R.drawable.marsmap_mip_10,
                    R.drawable.marsmap_mip_11,
                    R.drawable.marsmap_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, aligned by position with the full mars map.
     */
    public static final int PLANET_MARS_BUMP_TEXTURE_ID_PNG [] =
            {
                    R.drawable.marsbump_mip_0,
                    R.drawable.marsbump_mip_1,
                    R.drawable.marsbump_mip_2,
                    R.drawable.marsbump_mip_3,
                    R.drawable.marsbump_mip_4,
                    R.drawable.marsbump_mip_5,
                    R.drawable.marsbump_mip_6,
                    R.drawable.marsbump_mip_7,
                    R.drawable.marsbump_mip_8,
                    R.drawable.marsbump_mip_9,
                    R.drawable.marsbump_mip_10,
                    R.drawable.marsbump_mip_11,
                    R.drawable.marsbump_mip_12
            };

    /**
     * Drops suffix 0, so LOW[i] is marsbump_mip_(i + 1), in step with the LOW mars map.
     */
    public static final int PLANET_MARS_BUMP_TEXTURE_ID_LOW_PNG [] =
            {
                    R.drawable.marsbump_mip_1,
                    R.drawable.marsbump_mip_2,
                    R.drawable.marsbump_mip_3,
                    R.drawable.marsbump_mip_4,
                    R.drawable.marsbump_mip_5,
                    R.drawable.marsbump_mip_6,
                    R.drawable.marsbump_mip_7,
                    R.drawable.marsbump_mip_8,
                    R.drawable.marsbump_mip_9,
                    R.drawable.marsbump_mip_10,
                    R.drawable.marsbump_mip_11,
                    R.drawable.marsbump_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, paired by position with PLANET_MARS_BUMP_TEXTURE_ID_PNG.
     */
    public static final int PLANET_MARS_BUMP_ALPHA_TEXTURE_ID_PNG [] =
            {
                    R.drawable.marsbump_alpha_mip_0,
                    R.drawable.marsbump_alpha_mip_1,
                    R.drawable.marsbump_alpha_mip_2,
                    R.drawable.marsbump_alpha_mip_3,
                    R.drawable.marsbump_alpha_mip_4,
                    R.drawable.marsbump_alpha_mip_5,
                    R.drawable.marsbump_alpha_mip_6,
                    R.drawable.marsbump_alpha_mip_7,
                    R.drawable.marsbump_alpha_mip_8,
                    R.drawable.marsbump_alpha_mip_9,
                    R.drawable.marsbump_alpha_mip_10,
                    R.drawable.marsbump_alpha_mip_11,
                    R.drawable.marsbump_alpha_mip_12
            };

    /**
     * Drops suffix 0 to match PLANET_MARS_BUMP_TEXTURE_ID_LOW_PNG; all three mars LOW arrays hold
     * twelve entries.
     */
    public static final int PLANET_MARS_BUMP_ALPHA_TEXTURE_ID_LOW_PNG [] =
            {
                    R.drawable.marsbump_alpha_mip_1,
                    R.drawable.marsbump_alpha_mip_2,
                    R.drawable.marsbump_alpha_mip_3,
                    R.drawable.marsbump_alpha_mip_4,
                    R.drawable.marsbump_alpha_mip_5,
                    R.drawable.marsbump_alpha_mip_6,
                    R.drawable.marsbump_alpha_mip_7,
                    R.drawable.marsbump_alpha_mip_8,
                    R.drawable.marsbump_alpha_mip_9,
                    R.drawable.marsbump_alpha_mip_10,
                    R.drawable.marsbump_alpha_mip_11,
                    R.drawable.marsbump_alpha_mip_12
            };

    // Jupiter textures
    public static final int PLANET_JUPITER_MAP_TEXTURE_ID [] =
            {
                    R.drawable.jupitermap_mip_0,
                    R.drawable.jupitermap_mip_1,
                    R.drawable.jupitermap_mip_2,
                    R.drawable.jupitermap_mip_3,
                    R.drawable.jupitermap_mip_4,
                    R.drawable.jupitermap_mip_5,
                    R.drawable.jupitermap_mip_6,
                    R.drawable.jupitermap_mip_7,
                    R.drawable.jupitermap_mip_8,
                    R.drawable.jupitermap_mip_9,
                    R.drawable.jupitermap_mip_10,
                    R.drawable.jupitermap_mip_11,
                    R.drawable.jupitermap_mip_12
            };

    /**
     * Drops suffix 0 from the thirteen-entry jupiter map, so LOW[0] is jupitermap_mip_1.
     */
    public static final int PLANET_JUPITER_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.jupitermap_mip_1,
                    R.drawable.jupitermap_mip_2,
                    R.drawable.jupitermap_mip_3,
                    R.drawable.jupitermap_mip_4,
                    R.drawable.jupitermap_mip_5,
                    R.drawable.jupitermap_mip_6,
                    R.drawable.jupitermap_mip_7,
                    R.drawable.jupitermap_mip_8,
                    R.drawable.jupitermap_mip_9,
                    R.drawable.jupitermap_mip_10,
                    R.drawable.jupitermap_mip_11,
                    R.drawable.jupitermap_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, paired by position with PLANET_JUPITER_MAP_TEXTURE_ID.
     */
    public static final int PLANET_JUPITER_MAP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.jupitermap_alpha_mip_0,
                    R.drawable.jupitermap_alpha_mip_1,
                    R.drawable.jupitermap_alpha_mip_2,
                    R.drawable.jupitermap_alpha_mip_3,
                    R.drawable.jupitermap_alpha_mip_4,
                    R.drawable.jupitermap_alpha_mip_5,
                    R.drawable.jupitermap_alpha_mip_6,
                    R.drawable.jupitermap_alpha_mip_7,
                    R.drawable.jupitermap_alpha_mip_8,
                    R.drawable.jupitermap_alpha_mip_9,
                    R.drawable.jupitermap_alpha_mip_10,
                    R.drawable.jupitermap_alpha_mip_11,
                    R.drawable.jupitermap_alpha_mip_12
            };

    /**
     * Drops suffix 0 to match PLANET_JUPITER_MAP_TEXTURE_ID_LOW, so index i of each carries suffix
     * i + 1.
     */
    public static final int PLANET_JUPITER_MAP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.jupitermap_alpha_mip_1,
                    R.drawable.jupitermap_alpha_mip_2,
                    R.drawable.jupitermap_alpha_mip_3,
                    R.drawable.jupitermap_alpha_mip_4,
                    R.drawable.jupitermap_alpha_mip_5,
                    R.drawable.jupitermap_alpha_mip_6,
                    R.drawable.jupitermap_alpha_mip_7,
                    R.drawable.jupitermap_alpha_mip_8,
                    R.drawable.jupitermap_alpha_mip_9,
                    R.drawable.jupitermap_alpha_mip_10,
                    R.drawable.jupitermap_alpha_mip_11,
                    R.drawable.jupitermap_alpha_mip_12
            };

    /**
     * Starts at suffix 1 with twelve entries, so it lines up with the LOW jupiter map rather than
     * the full one. Full map[2] is suffix 2, while bump[2] is suffix 3.
     */
    public static final int PLANET_JUPITER_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.jupiterbump_mip_1,
                    R.drawable.jupiterbump_mip_2,
                    R.drawable.jupiterbump_mip_3,
                    R.drawable.jupiterbump_mip_4,
                    R.drawable.jupiterbump_mip_5,
                    R.drawable.jupiterbump_mip_6,
                    R.drawable.jupiterbump_mip_7,
                    R.drawable.jupiterbump_mip_8,
                    R.drawable.jupiterbump_mip_9,
                    R.drawable.jupiterbump_mip_10,
                    R.drawable.jupiterbump_mip_11,
                    R.drawable.jupiterbump_mip_12
            };

    /**
     * The same twelve ids as PLANET_JUPITER_BUMP_TEXTURE_ID, so the LOW choice leaves this layer
     * unchanged.
     */
    public static final int PLANET_JUPITER_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.jupiterbump_mip_1,
                    R.drawable.jupiterbump_mip_2,
                    R.drawable.jupiterbump_mip_3,
                    R.drawable.jupiterbump_mip_4,
                    R.drawable.jupiterbump_mip_5,
                    R.drawable.jupiterbump_mip_6,
                    R.drawable.jupiterbump_mip_7,
                    R.drawable.jupiterbump_mip_8,
                    R.drawable.jupiterbump_mip_9,
                    R.drawable.jupiterbump_mip_10,
                    R.drawable.jupiterbump_mip_11,
                    R.drawable.jupiterbump_mip_12
            };

    // Saturn Textures
    public static final int PLANET_SATURN_MAP_TEXTURE_ID [] =
            {
                    R.drawable.saturnmap_mip_0,
                    R.drawable.saturnmap_mip_1,
                    R.drawable.saturnmap_mip_2,
                    R.drawable.saturnmap_mip_3,
                    R.drawable.saturnmap_mip_4,
                    R.drawable.saturnmap_mip_5,
                    R.drawable.saturnmap_mip_6,
                    R.drawable.saturnmap_mip_7,
                    R.drawable.saturnmap_mip_8,
                    R.drawable.saturnmap_mip_9,
                    R.drawable.saturnmap_mip_10,
                    R.drawable.saturnmap_mip_11,
                    R.drawable.saturnmap_mip_12
            };

    /**
     * Drops suffix 0 from the thirteen-entry saturn map, so LOW[i] equals full[i + 1].
     */
    public static final int PLANET_SATURN_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.saturnmap_mip_1,
                    R.drawable.saturnmap_mip_2,
                    R.drawable.saturnmap_mip_3,
                    R.drawable.saturnmap_mip_4,
                    R.drawable.saturnmap_mip_5,
                    R.drawable.saturnmap_mip_6,
                    R.drawable.saturnmap_mip_7,
                    R.drawable.saturnmap_mip_8,
                    R.drawable.saturnmap_mip_9,
                    R.drawable.saturnmap_mip_10,
                    R.drawable.saturnmap_mip_11,
                    R.drawable.saturnmap_mip_12
            };

    /**
     * Thirteen ids with suffixes 0 to 12, paired by position with PLANET_SATURN_MAP_TEXTURE_ID.
     */
    public static final int PLANET_SATURN_MAP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.saturnmap_alpha_mip_0,
                    R.drawable.saturnmap_alpha_mip_1,
                    R.drawable.saturnmap_alpha_mip_2,
                    R.drawable.saturnmap_alpha_mip_3,
                    R.drawable.saturnmap_alpha_mip_4,
                    R.drawable.saturnmap_alpha_mip_5,
                    R.drawable.saturnmap_alpha_mip_6,
                    R.drawable.saturnmap_alpha_mip_7,
                    R.drawable.saturnmap_alpha_mip_8,
                    R.drawable.saturnmap_alpha_mip_9,
                    R.drawable.saturnmap_alpha_mip_10,
                    R.drawable.saturnmap_alpha_mip_11,
                    R.drawable.saturnmap_alpha_mip_12
            };

    /**
     * Drops suffix 0 to match PLANET_SATURN_MAP_TEXTURE_ID_LOW, so the two keep one suffix per
     * index.
     */
    public static final int PLANET_SATURN_MAP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.saturnmap_alpha_mip_1,
                    R.drawable.saturnmap_alpha_mip_2,
                    R.drawable.saturnmap_alpha_mip_3,
                    R.drawable.saturnmap_alpha_mip_4,
                    R.drawable.saturnmap_alpha_mip_5,
                    R.drawable.saturnmap_alpha_mip_6,
                    R.drawable.saturnmap_alpha_mip_7,
                    R.drawable.saturnmap_alpha_mip_8,
                    R.drawable.saturnmap_alpha_mip_9,
                    R.drawable.saturnmap_alpha_mip_10,
                    R.drawable.saturnmap_alpha_mip_11,
                    R.drawable.saturnmap_alpha_mip_12
            };

    /**
     * Starts at suffix 1 with twelve entries, aligned with the LOW saturn map and one entry
     * shorter than the full one.
     */
    public static final int PLANET_SATURN_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.saturnbump_mip_1,
                    R.drawable.saturnbump_mip_2,
                    R.drawable.saturnbump_mip_3,
                    R.drawable.saturnbump_mip_4,
                    R.drawable.saturnbump_mip_5,
                    R.drawable.saturnbump_mip_6,
                    R.drawable.saturnbump_mip_7,
                    R.drawable.saturnbump_mip_8,
                    R.drawable.saturnbump_mip_9,
                    R.drawable.saturnbump_mip_10,
                    R.drawable.saturnbump_mip_11,
                    R.drawable.saturnbump_mip_12
            };

    /**
     * The same twelve ids as PLANET_SATURN_BUMP_TEXTURE_ID.
     */
    public static final int PLANET_SATURN_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.saturnbump_mip_1,
                    R.drawable.saturnbump_mip_2,
                    R.drawable.saturnbump_mip_3,
                    R.drawable.saturnbump_mip_4,
                    R.drawable.saturnbump_mip_5,
                    R.drawable.saturnbump_mip_6,
                    R.drawable.saturnbump_mip_7,
                    R.drawable.saturnbump_mip_8,
                    R.drawable.saturnbump_mip_9,
                    R.drawable.saturnbump_mip_10,
                    R.drawable.saturnbump_mip_11,
                    R.drawable.saturnbump_mip_12
            };

    /**
     * Nine ring ids with suffixes 0 to 8. That is shorter than the twelve- and thirteen-entry
     * saturn map arrays, so a map index above 8 is out of range here.
     */
    public static final int PLANET_SATURN_RING_TEXTURE_ID [] =
            {
                    R.drawable.saturnring_mip_0,
                    R.drawable.saturnring_mip_1,
                    R.drawable.saturnring_mip_2,
                    R.drawable.saturnring_mip_3,
                    R.drawable.saturnring_mip_4,
                    R.drawable.saturnring_mip_5,
                    R.drawable.saturnring_mip_6,
                    R.drawable.saturnring_mip_7,
                    R.drawable.saturnring_mip_8
            };

    /**
     * The same nine ids as PLANET_SATURN_RING_TEXTURE_ID, suffix 0 included, so the ring layer is
     * unaffected by the LOW choice.
     */
    public static final int PLANET_SATURN_RING_TEXTURE_ID_LOW [] =
            {
                    R.drawable.saturnring_mip_0,
                    R.drawable.saturnring_mip_1,
                    R.drawable.saturnring_mip_2,
                    R.drawable.saturnring_mip_3,
                    R.drawable.saturnring_mip_4,
                    R.drawable.saturnring_mip_5,
                    R.drawable.saturnring_mip_6,
                    R.drawable.saturnring_mip_7,
                    R.drawable.saturnring_mip_8
            };

    /**
     * Nine ids with suffixes 0 to 8, paired by position with the saturn ring array.
     */
    public static final int PLANET_SATURN_RING_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.saturnring_alpha_mip_0,
                    R.drawable.saturnring_alpha_mip_1,
                    R.drawable.saturnring_alpha_mip_2,
                    R.drawable.saturnring_alpha_mip_3,
                    R.drawable.saturnring_alpha_mip_4,
                    R.drawable.saturnring_alpha_mip_5,
                    R.drawable.saturnring_alpha_mip_6,
                    R.drawable.saturnring_alpha_mip_7,
                    R.drawable.saturnring_alpha_mip_8
            };

    /**
     * Identical to PLANET_SATURN_RING_ALPHA_TEXTURE_ID, keeping the ring pair aligned under either
     * choice.
     */
    public static final int PLANET_SATURN_RING_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.saturnring_alpha_mip_0,
                    R.drawable.saturnring_alpha_mip_1,
                    R.drawable.saturnring_alpha_mip_2,
                    R.drawable.saturnring_alpha_mip_3,
                    R.drawable.saturnring_alpha_mip_4,
                    R.drawable.saturnring_alpha_mip_5,
                    R.drawable.saturnring_alpha_mip_6,
                    R.drawable.saturnring_alpha_mip_7,
                    R.drawable.saturnring_alpha_mip_8
            };

    // Uranus textures
    public static final int PLANET_URANUS_MAP_TEXTURE_ID [] =
            {
                    R.drawable.uranusmap_mip_1,
                    R.drawable.uranusmap_mip_2,
                    R.drawable.uranusmap_mip_3,
                    R.drawable.uranusmap_mip_4,
                    R.drawable.uranusmap_mip_5,
                    R.drawable.uranusmap_mip_6,
                    R.drawable.uranusmap_mip_7,
                    R.drawable.uranusmap_mip_8,
                    R.drawable.uranusmap_mip_9,
                    R.drawable.uranusmap_mip_10,
                    R.drawable.uranusmap_mip_11,
                    R.drawable.uranusmap_mip_12
            };

    /**
     * The same twelve ids as PLANET_URANUS_MAP_TEXTURE_ID above, because that list already starts
     * at suffix 1. Unlike the inner planets and Saturn, the LOW choice makes no difference to the
     * uranus map.
     */
    public static final int PLANET_URANUS_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.uranusmap_mip_1,
                    R.drawable.uranusmap_mip_2,
                    R.drawable.uranusmap_mip_3,
                    R.drawable.uranusmap_mip_4,
                    R.drawable.uranusmap_mip_5,
                    R.drawable.uranusmap_mip_6,
                    R.drawable.uranusmap_mip_7,
                    R.drawable.uranusmap_mip_8,
                    R.drawable.uranusmap_mip_9,
                    R.drawable.uranusmap_mip_10,
                    R.drawable.uranusmap_mip_11,
                    R.drawable.uranusmap_mip_12
            };

    /**
     * Twelve ids with suffixes 1 to 12, paired by position with the uranus map, so index i carries
     * suffix i + 1 in both.
     */
    public static final int PLANET_URANUS_MAP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.uranusmap_alpha_mip_1,
                    R.drawable.uranusmap_alpha_mip_2,
                    R.drawable.uranusmap_alpha_mip_3,
                    R.drawable.uranusmap_alpha_mip_4,
                    R.drawable.uranusmap_alpha_mip_5,
                    R.drawable.uranusmap_alpha_mip_6,
                    R.drawable.uranusmap_alpha_mip_7,
                    R.drawable.uranusmap_alpha_mip_8,
                    R.drawable.uranusmap_alpha_mip_9,
                    R.drawable.uranusmap_alpha_mip_10,
                    R.drawable.uranusmap_alpha_mip_11,
                    R.drawable.uranusmap_alpha_mip_12
            };

    /**
     * Identical to PLANET_URANUS_MAP_ALPHA_TEXTURE_ID.
     */
    public static final int PLANET_URANUS_MAP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.uranusmap_alpha_mip_1,
                    R.drawable.uranusmap_alpha_mip_2,
                    R.drawable.uranusmap_alpha_mip_3,
                    R.drawable.uranusmap_alpha_mip_4,
                    R.drawable.uranusmap_alpha_mip_5,
                    R.drawable.uranusmap_alpha_mip_6,
                    R.drawable.uranusmap_alpha_mip_7,
                    R.drawable.uranusmap_alpha_mip_8,
                    R.drawable.uranusmap_alpha_mip_9,
                    R.drawable.uranusmap_alpha_mip_10,
                    R.drawable.uranusmap_alpha_mip_11,
                    R.drawable.uranusmap_alpha_mip_12
            };

    /**
     * Twelve ids with suffixes 1 to 12, the same layout as the uranus map, so map, alpha and bump
     * all share one index.
     */
    public static final int PLANET_URANUS_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.uranusbump_mip_1,
                    R.drawable.uranusbump_mip_2,
                    R.drawable.uranusbump_mip_3,
                    R.drawable.uranusbump_mip_4,
                    R.drawable.uranusbump_mip_5,
                    R.drawable.uranusbump_mip_6,
                    R.drawable.uranusbump_mip_7,
                    R.drawable.uranusbump_mip_8,
                    R.drawable.uranusbump_mip_9,
                    R.drawable.uranusbump_mip_10,
                    R.drawable.uranusbump_mip_11,
                    R.drawable.uranusbump_mip_12
            };

    /**
     * The same twelve ids as PLANET_URANUS_BUMP_TEXTURE_ID.
     */
    public static final int PLANET_URANUS_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.uranusbump_mip_1,
                    R.drawable.uranusbump_mip_2,
                    R.drawable.uranusbump_mip_3,
                    R.drawable.uranusbump_mip_4,
                    R.drawable.uranusbump_mip_5,
                    R.drawable.uranusbump_mip_6,
                    R.drawable.uranusbump_mip_7,
                    R.drawable.uranusbump_mip_8,
                    R.drawable.uranusbump_mip_9,
                    R.drawable.uranusbump_mip_10,
                    R.drawable.uranusbump_mip_11,
                    R.drawable.uranusbump_mip_12
            };

    /**
     * Ten ring ids with suffixes 0 to 9, one more than Saturn's nine. Index 9 is valid here but
     * not on the saturn ring arrays.
     */
    public static final int PLANET_URANUS_RING_TEXTURE_ID [] =
            {
                    R.drawable.uranusring_mip_0,
                    R.drawable.uranusring_mip_1,
                    R.drawable.uranusring_mip_2,
                    R.drawable.uranusring_mip_3,
                    R.drawable.uranusring_mip_4,
                    R.drawable.uranusring_mip_5,
                    R.drawable.uranusring_mip_6,
                    R.drawable.uranusring_mip_7,
                    R.drawable.uranusring_mip_8,
                    R.drawable.uranusring_mip_9
            };

    /**
     * The same ten ids as PLANET_URANUS_RING_TEXTURE_ID, suffix 0 included.
     */
    public static final int PLANET_URANUS_RING_TEXTURE_ID_LOW [] =
            {
                    R.drawable.uranusring_mip_0,
                    R.drawable.uranusring_mip_1,
                    R.drawable.uranusring_mip_2,
                    R.drawable.uranusring_mip_3,
                    R.drawable.uranusring_mip_4,
                    R.drawable.uranusring_mip_5,
                    R.drawable.uranusring_mip_6,
                    R.drawable.uranusring_mip_7,
                    R.drawable.uranusring_mip_8,
                    R.drawable.uranusring_mip_9
            };

    /**
     * Ten ids with suffixes 0 to 9, paired by position with the uranus ring array.
     */
    public static final int PLANET_URANUS_RING_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.uranusring_alpha_mip_0,
                    R.drawable.uranusring_alpha_mip_1,
                    R.drawable.uranusring_alpha_mip_2,
                    R.drawable.uranusring_alpha_mip_3,
                    R.drawable.uranusring_alpha_mip_4,
                    R.drawable.uranusring_alpha_mip_5,
                    R.drawable.uranusring_alpha_mip_6,
                    R.drawable.uranusring_alpha_mip_7,
                    R.drawable.uranusring_alpha_mip_8,
                    R.drawable.uranusring_alpha_mip_9
            };

    /**
     * Identical to PLANET_URANUS_RING_ALPHA_TEXTURE_ID.
     */
    public static final int PLANET_URANUS_RING_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.uranusring_alpha_mip_0,
                    R.drawable.uranusring_alpha_mip_1,
                    R.drawable.uranusring_alpha_mip_2,
                    R.drawable.uranusring_alpha_mip_3,
                    R.drawable.uranusring_alpha_mip_4,
                    R.drawable.uranusring_alpha_mip_5,
                    R.drawable.uranusring_alpha_mip_6,
                    R.drawable.uranusring_alpha_mip_7,
                    R.drawable.uranusring_alpha_mip_8,
                    R.drawable.uranusring_alpha_mip_9
            };

    // Neptune Textures
    public static final int PLANET_NEPTUNE_MAP_TEXTURE_ID [] =
            {
                    R.drawable.neptunemap_mip_1,
                    R.drawable.neptunemap_mip_2,
                    R.drawable.neptunemap_mip_3,
                    R.drawable.neptunemap_mip_4,
                    R.drawable.neptunemap_mip_5,
                    R.drawable.neptunemap_mip_6,
                    R.drawable.neptunemap_mip_7,
                    R.drawable.neptunemap_mip_8,
                    R.drawable.neptunemap_mip_9,
                    R.drawable.neptunemap_mip_10,
                    R.drawable.neptunemap_mip_11,
                    R.drawable.neptunemap_mip_12
            };

    /**
     * The same twelve ids as PLANET_NEPTUNE_MAP_TEXTURE_ID, since both start at suffix 1, so the
     * LOW choice leaves the neptune map unchanged.
     */
    public static final int PLANET_NEPTUNE_MAP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.neptunemap_mip_1,
                    R.drawable.neptunemap_mip_2,
                    R.drawable.neptunemap_mip_3,
                    R.drawable.neptunemap_mip_4,
                    R.drawable.neptunemap_mip_5,
                    R.drawable.neptunemap_mip_6,
                    R.drawable.neptunemap_mip_7,
                    R.drawable.neptunemap_mip_8,
                    R.drawable.neptunemap_mip_9,
                    R.drawable.neptunemap_mip_10,
                    R.drawable.neptunemap_mip_11,
                    R.drawable.neptunemap_mip_12
            };

    /**
     * Twelve ids with suffixes 1 to 12, paired by position with the neptune map.
     */
    public static final int PLANET_NEPTUNE_MAP_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.neptunemap_alpha_mip_1,
                    R.drawable.neptunemap_alpha_mip_2,
                    R.drawable.neptunemap_alpha_mip_3,
                    R.drawable.neptunemap_alpha_mip_4,
                    R.drawable.neptunemap_alpha_mip_5,
                    R.drawable.neptunemap_alpha_mip_6,
                    R.drawable.neptunemap_alpha_mip_7,
                    R.drawable.neptunemap_alpha_mip_8,
                    R.drawable.neptunemap_alpha_mip_9,
                    R.drawable.neptunemap_alpha_mip_10,
                    R.drawable.neptunemap_alpha_mip_11,
                    R.drawable.neptunemap_alpha_mip_12
            };

    /**
     * Identical to PLANET_NEPTUNE_MAP_ALPHA_TEXTURE_ID.
     */
    public static final int PLANET_NEPTUNE_MAP_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.neptunemap_alpha_mip_1,
                    R.drawable.neptunemap_alpha_mip_2,
                    R.drawable.neptunemap_alpha_mip_3,
                    R.drawable.neptunemap_alpha_mip_4,
                    R.drawable.neptunemap_alpha_mip_5,
                    R.drawable.neptunemap_alpha_mip_6,
                    R.drawable.neptunemap_alpha_mip_7,
                    R.drawable.neptunemap_alpha_mip_8,
                    R.drawable.neptunemap_alpha_mip_9,
                    R.drawable.neptunemap_alpha_mip_10,
                    R.drawable.neptunemap_alpha_mip_11,
                    R.drawable.neptunemap_alpha_mip_12
            };

    /**
     * Twelve ids with suffixes 1 to 12, sharing index and suffix with the neptune map and its
     * alpha.
     */
    public static final int PLANET_NEPTUNE_BUMP_TEXTURE_ID [] =
            {
                    R.drawable.neptunebump_mip_1,
                    R.drawable.neptunebump_mip_2,
                    R.drawable.neptunebump_mip_3,
                    R.drawable.neptunebump_mip_4,
                    R.drawable.neptunebump_mip_5,
                    R.drawable.neptunebump_mip_6,
                    R.drawable.neptunebump_mip_7,
                    R.drawable.neptunebump_mip_8,
                    R.drawable.neptunebump_mip_9,
                    R.drawable.neptunebump_mip_10,
                    R.drawable.neptunebump_mip_11,
                    R.drawable.neptunebump_mip_12
            };

    /**
     * The same twelve ids as PLANET_NEPTUNE_BUMP_TEXTURE_ID.
     */
    public static final int PLANET_NEPTUNE_BUMP_TEXTURE_ID_LOW [] =
            {
                    R.drawable.neptunebump_mip_1,
                    R.drawable.neptunebump_mip_2,
                    R.drawable.neptunebump_mip_3,
                    R.drawable.neptunebump_mip_4,
                    R.drawable.neptunebump_mip_5,
                    R.drawable.neptunebump_mip_6,
                    R.drawable.neptunebump_mip_7,
                    R.drawable.neptunebump_mip_8,
                    R.drawable.neptunebump_mip_9,
                    R.drawable.neptunebump_mip_10,
                    R.drawable.neptunebump_mip_11,
                    R.drawable.neptunebump_mip_12
            };

    /**
     * Ten ring ids with suffixes 0 to 9, the same length as the uranus ring arrays.
     */
    public static final int PLANET_NEPTUNE_RING_TEXTURE_ID [] =
            {
                    R.drawable.neptunering_mip_0,
                    R.drawable.neptunering_mip_1,
                    R.drawable.neptunering_mip_2,
                    R.drawable.neptunering_mip_3,
                    R.drawable.neptunering_mip_4,
                    R.drawable.neptunering_mip_5,
                    R.drawable.neptunering_mip_6,
                    R.drawable.neptunering_mip_7,
                    R.drawable.neptunering_mip_8,
                    R.drawable.neptunering_mip_9
            };

    /**
     * The same ten ids as PLANET_NEPTUNE_RING_TEXTURE_ID, suffix 0 included.
     */
    public static final int PLANET_NEPTUNE_RING_TEXTURE_ID_LOW [] =
            {
                    R.drawable.neptunering_mip_0,
                    R.drawable.neptunering_mip_1,
                    R.drawable.neptunering_mip_2,
                    R.drawable.neptunering_mip_3,
                    R.drawable.neptunering_mip_4,
                    R.drawable.neptunering_mip_5,
                    R.drawable.neptunering_mip_6,
                    R.drawable.neptunering_mip_7,
                    R.drawable.neptunering_mip_8,
                    R.drawable.neptunering_mip_9
            };

    /**
     * Ten ids with suffixes 0 to 9, paired by position with the neptune ring array.
     */
    public static final int PLANET_NEPTUNE_RING_ALPHA_TEXTURE_ID [] =
            {
                    R.drawable.neptunering_alpha_mip_0,
                    R.drawable.neptunering_alpha_mip_1,
                    R.drawable.neptunering_alpha_mip_2,
                    R.drawable.neptunering_alpha_mip_3,
                    R.drawable.neptunering_alpha_mip_4,
                    R.drawable.neptunering_alpha_mip_5,
                    R.drawable.neptunering_alpha_mip_6,
                    R.drawable.neptunering_alpha_mip_7,
                    R.drawable.neptunering_alpha_mip_8,
                    R.drawable.neptunering_alpha_mip_9
            };

    /**
     * Identical to PLANET_NEPTUNE_RING_ALPHA_TEXTURE_ID, so the ring pair stays aligned under
     * either choice.
     */
    public static final int PLANET_NEPTUNE_RING_ALPHA_TEXTURE_ID_LOW [] =
            {
                    R.drawable.neptunering_alpha_mip_0,
                    R.drawable.neptunering_alpha_mip_1,
                    R.drawable.neptunering_alpha_mip_2,
                    R.drawable.neptunering_alpha_mip_3,
                    R.drawable.neptunering_alpha_mip_4,
                    R.drawable.neptunering_alpha_mip_5,
                    R.drawable.neptunering_alpha_mip_6,
                    R.drawable.neptunering_alpha_mip_7,
                    R.drawable.neptunering_alpha_mip_8,
                    R.drawable.neptunering_alpha_mip_9
            };

    // Переносим настройки из общих настроек в файл обоев и очищаем общие
    public static void migratePrefs(Context context) {
        // The app's default preference store: it is both the source of the copy and the store
        // emptied once the copy has been queued.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This file, not the default preference file, is the one
        // both methods treat as the live store.
        SharedPreferences internalPrefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);

        // A missing flag reads as false, so the copy runs on a new file. Once the apply below sets
        // the flag to true, the in-memory value changes at once, so a second call in the same
        // process skips the block even before the write reaches disk.
        boolean isMigrated = internalPrefs.getBoolean(PREFERENCE_MIGRATED, false);

        // Only this one flag is checked. Any earlier run of setDefaultPrefsMobile does not stop
        // the copy, and a copied value replaces the default for each key.
        if (!isMigrated) {
            // Each fallback equals the value setDefaultPrefsMobile writes, so a key missing from
            // the default store ends up exactly as a fresh default set would. For example, a
            // missing sun speed becomes DEF_SUN_SPEED, 3. If a key is stored under a different
            // type, the typed getter throws ClassCastException before apply, which leaves the flag
            // false and the default store uncleared. List choices such as "0" and "3" stay
            // strings.
            internalPrefs.edit()
                    .putBoolean("key_sstore_use_lockscreen_scheme", prefs.getBoolean("key_sstore_use_lockscreen_scheme", false))
                    .putString("key_sstore_lockscreen_image_scheme", prefs.getString("key_sstore_lockscreen_image_scheme", "0"))
                    .putBoolean("key_sstore_lockscreen_changed_scheme", prefs.getBoolean("key_sstore_lockscreen_changed_scheme", false))
                    .putString("key_sstore_camera_view_scheme", prefs.getString("key_sstore_camera_view_scheme", "0"))
                    .putBoolean("key_sstore_orbital_view_left_scheme", prefs.getBoolean("key_sstore_orbital_view_left_scheme", true))
                    .putBoolean("key_sstore_orbital_view_right_scheme", prefs.getBoolean("key_sstore_orbital_view_right_scheme", true))
                    .putBoolean("key_sstore_orbital_view_top_scheme", prefs.getBoolean("key_sstore_orbital_view_top_scheme", false))
                    .putBoolean("key_sstore_orbital_view_bottom_scheme", prefs.getBoolean("key_sstore_orbital_view_bottom_scheme", true))
                    .putBoolean("key_sstore_show_secondary_planet_scheme", prefs.getBoolean("key_sstore_show_secondary_planet_scheme", true))
                    .putBoolean("key_sstore_show_night_side_standard_scheme", prefs.getBoolean("key_sstore_show_night_side_standard_scheme", true))
                    .putBoolean("key_sstore_show_night_side_orbital_scheme", prefs.getBoolean("key_sstore_show_night_side_orbital_scheme", true))
                    .putBoolean("key_sstore_show_night_side_only_earth_scheme", prefs.getBoolean("key_sstore_show_night_side_only_earth_scheme", true))
                    .putString("key_earth_color_scheme", prefs.getString("key_earth_color_scheme", "3"))
                    .putString("key_camera_distance_scheme", prefs.getString("key_camera_distance_scheme", "0"))
                    .putString("key_camera_animation_scheme", prefs.getString("key_camera_animation_scheme", "0"))
                    .putInt("key_sstore_sun_speed_scheme", prefs.getInt("key_sstore_sun_speed_scheme", DEF_SUN_SPEED))
                    .putInt("key_animation_speed_scheme", prefs.getInt("key_animation_speed_scheme", DEF_ANIMATION_SPEED))
                    .putInt("key_sky_saturation_scheme", prefs.getInt("key_sky_saturation_scheme", DEF_SATURATION))
                    .putInt("key_planet_saturation_scheme", prefs.getInt("key_planet_saturation_scheme", DEF_SATURATION))
                    .putInt("key_sky_brightness_scheme", prefs.getInt("key_sky_brightness_scheme", DEF_BRIGHTNESS))
                    .putInt("key_planet_brightness_scheme", prefs.getInt("key_planet_brightness_scheme", DEF_BRIGHTNESS))
                    .putBoolean("key_allow_interactions_scale_scheme", prefs.getBoolean("key_allow_interactions_scale_scheme", true))
                    .putBoolean("key_allow_interactions_scroll_scheme", prefs.getBoolean("key_allow_interactions_scroll_scheme", true))
                    .putBoolean("key_allow_interactions_doubletap_scheme", prefs.getBoolean("key_allow_interactions_doubletap_scheme", true))
                    .putBoolean("key_allow_interactions_autochange_scheme", prefs.getBoolean("key_allow_interactions_autochange_scheme", true))
                    .putInt("key_sstore_sensitivity_rotation_pref_scheme", prefs.getInt("key_sstore_sensitivity_rotation_pref_scheme", DEF_SENS_ROTATION))
                    .putInt("key_sstore_sensitivity_zoom_pref_scheme", prefs.getInt("key_sstore_sensitivity_zoom_pref_scheme", DEF_SENS_ZOOM))
                    .putString("key_sstore_economy_mode_pref_scheme", prefs.getString("key_sstore_economy_mode_pref_scheme", "0"))
                    .putBoolean("key_allow_draw_mercury_scheme", prefs.getBoolean("key_allow_draw_mercury_scheme", true))
                    .putBoolean("key_allow_draw_venus_scheme", prefs.getBoolean("key_allow_draw_venus_scheme", true))
                    .putBoolean("key_allow_draw_earth_scheme", prefs.getBoolean("key_allow_draw_earth_scheme", true))
                    .putBoolean("key_allow_draw_moon_scheme", prefs.getBoolean("key_allow_draw_moon_scheme", true))
                    .putBoolean("key_allow_draw_mars_scheme", prefs.getBoolean("key_allow_draw_mars_scheme", true))
                    .putBoolean("key_allow_draw_jupiter_scheme", prefs.getBoolean("key_allow_draw_jupiter_scheme", true))
                    .putBoolean("key_allow_draw_saturn_scheme", prefs.getBoolean("key_allow_draw_saturn_scheme", true))
                    .putBoolean("key_allow_draw_uranus_scheme", prefs.getBoolean("key_allow_draw_uranus_scheme", true))
                    .putBoolean("key_allow_draw_neptune_scheme", prefs.getBoolean("key_allow_draw_neptune_scheme", true))
                    .putLong("PLANET_IDX_NIBIRU", prefs.getLong("PLANET_IDX_NIBIRU", 0))
                    .putLong("PLANET_IDX_ALL", prefs.getLong("PLANET_IDX_ALL", 0))
                    .putBoolean(PREFERENCE_MIGRATED, true)
                    .apply();

            // Runs only after every copied value has been read into the editor above, so clearing
            // loses nothing that was copied. Any other key in the default store is dropped without
            // a copy. Both edits use apply, which updates memory at once and writes to disk in the
            // background.
            prefs.edit().clear().apply();
        }
    }

    // При первом запуске устанавливаем дефолтные настройки для мобильной версии.
    public static void setDefaultPrefsMobile(Context context) {
        // Opens the same private file as migratePrefs, so both methods read and write one shared
        // key set.
        SharedPreferences internalPrefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);

        // Only PREFERENCE_DEFAULTS is checked. A file already filled by migratePrefs still has
        // this flag false, so the block below overwrites every migrated value with the fixed
        // defaults.
        boolean isDefaulted = internalPrefs.getBoolean(PREFERENCE_DEFAULTS, false);

        if (!isDefaulted) {
            // Writes the same keys as migratePrefs, using that method's fallback values, with 0
            // for both unlock longs. A key added to only one method is left unset on the other
            // path. The flag goes into the same apply, so the values and the flag appear together.
            internalPrefs.edit()
                    .putBoolean("key_sstore_use_lockscreen_scheme", false)
                    .putString("key_sstore_lockscreen_image_scheme", "0")
                    .putBoolean("key_sstore_lockscreen_changed_scheme", false)
                    .putString("key_sstore_camera_view_scheme", "0")
                    .putBoolean("key_sstore_orbital_view_left_scheme", true)
                    .putBoolean("key_sstore_orbital_view_right_scheme", true)
                    .putBoolean("key_sstore_orbital_view_top_scheme", false)
                    .putBoolean("key_sstore_orbital_view_bottom_scheme", true)
                    .putBoolean("key_sstore_show_secondary_planet_scheme", true)
                    .putBoolean("key_sstore_show_night_side_standard_scheme", true)
                    .putBoolean("key_sstore_show_night_side_orbital_scheme", true)
                    .putBoolean("key_sstore_show_night_side_only_earth_scheme", true)
                    .putString("key_earth_color_scheme", "3")
                    .putString("key_camera_distance_scheme", "0")
                    .putString("key_camera_animation_scheme", "0")
                    .putInt("key_sstore_sun_speed_scheme", DEF_SUN_SPEED)
                    .putInt("key_animation_speed_scheme", DEF_ANIMATION_SPEED)
                    .putInt("key_sky_saturation_scheme", DEF_SATURATION)
                    .putInt("key_planet_saturation_scheme", DEF_SATURATION)
                    .putInt("key_sky_brightness_scheme", DEF_BRIGHTNESS)
                    .putInt("key_planet_brightness_scheme", DEF_BRIGHTNESS)
                    .putBoolean("key_allow_interactions_scale_scheme", true)
                    .putBoolean("key_allow_interactions_scroll_scheme", true)
                    .putBoolean("key_allow_interactions_doubletap_scheme", true)
                    .putBoolean("key_allow_interactions_autochange_scheme", true)
                    .putInt("key_sstore_sensitivity_rotation_pref_scheme", DEF_SENS_ROTATION)
                    .putInt("key_sstore_sensitivity_zoom_pref_scheme", DEF_SENS_ZOOM)
                    .putString("key_sstore_economy_mode_pref_scheme", "0")
                    .putBoolean("key_allow_draw_mercury_scheme", true)
                    .putBoolean("key_allow_draw_venus_scheme", true)
                    .putBoolean("key_allow_draw_earth_scheme", true)
                    .putBoolean("key_allow_draw_moon_scheme", true)
                    .putBoolean("key_allow_draw_mars_scheme", true)
                    .putBoolean("key_allow_draw_jupiter_scheme", true)
                    .putBoolean("key_allow_draw_saturn_scheme", true)
                    .putBoolean("key_allow_draw_uranus_scheme", true)
                    .putBoolean("key_allow_draw_neptune_scheme", true)
                    .putLong("PLANET_IDX_NIBIRU", 0L)
                    .putLong("PLANET_IDX_ALL", 0L)
                    .putBoolean(PREFERENCE_DEFAULTS, true)
                    .apply();
        }
    }
}
