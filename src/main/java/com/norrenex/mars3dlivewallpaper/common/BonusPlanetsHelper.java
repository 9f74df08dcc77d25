/*
 * Keeps the wallpaper's planet state in a private SharedPreferences file named
 * "mars3dlivewallpaper". That state is a purchase marker, a deadline for a timed unlock of all
 * planets, and the chosen desktop planet; per-planet enable flags are read from a preferences
 * object the caller passes in. Every stored value goes through GetPlanetTime/SetPlanetTime or the
 * desktop-planet pair, and each call reopens the named file by name. onRewardSuccessAllPlanets
 * pushes the unlock deadline four days further, and isBonusPlanetsActivated compares that deadline
 * with the current clock. A filtered random source is warmed up in the constructor and then served
 * by getRandom.
 */
package com.norrenex.mars3dlivewallpaper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrenex.lib_ui_base.common.FilteredRandomFloat;
import com.norrenex.mars3dlivewallpaper.R;

public class BonusPlanetsHelper
{
    /**
     * Used only to open the named preferences file, so the helper needs it for its whole lifetime.
     */
    private final Context m_Context;

    public BonusPlanetsHelper(Context context)
    {
        m_Context = context;
        // Field initializers run before the constructor body, so m_Rand already exists here even
        // though it is declared further down.
        InitRandom();
    }

    private void InitRandom()
    {
        // Draws and throws away ten values, so the first value from getRandom is already the
        // eleventh output of the filter.
        for (int i = 0; i < 10; i++)
            m_Rand.NextFloat();
    }

    /**
     * Buffer shared by all GetAllAvailablePlanets calls; it is as long as the full planet list, so
     * it can hold every planet when all are enabled.
     */
    private final int[] m_iTmpPlanetsList = new int[WpConst.AVAILABLE_ALL_PLANETS.length];
    private final FilteredRandomFloat m_Rand = new FilteredRandomFloat();

    public float getRandom()
    {
        return m_Rand.NextFloat();
    }

    public boolean isPurchaseFound()
    {
        // Only the exact value 100 under this key counts as purchased; the default 0 for an absent
        // key, or any other value, reads as not purchased.
        return (GetPlanetTime("PLANET_IDX_NIBIRU") == 100);
    }

    public void purchaseComplete()
    {
        SetPlanetTime("PLANET_IDX_NIBIRU", 100);
    }

    public void purchaseReset()
    {
        SetPlanetTime("PLANET_IDX_NIBIRU", 0);
    }

    public boolean IsBonusPlanetsActivatedAndEnabled(SharedPreferences prefs, boolean checkPlanets)
    {
        // With checkPlanets false the answer is false and no preferences are read.
        if (checkPlanets)
        {
            int allowedPlanets[] = GetAllAvailablePlanets(prefs, true);
            // Enabled ids are packed at the front and the rest is -1, so a non-negative second
            // slot means at least two planets are enabled: [4, 2, -1, ...] gives true, [4, -1,
            // ...] gives false.
            return ((allowedPlanets.length > 1) && (allowedPlanets[1] >= 0));
        }
        return false;
    }

    public boolean isBonusPlanetsActivated()
    {
        long t = System.currentTimeMillis();
        // An expired deadline comes back as 0; a deadline equal to now comes back unchanged but
        // fails the strict comparison, so activation ends at that exact millisecond.
        long endtime = GetPlanetsTimeEnd(t);
        return (endtime > t);
    }

    public boolean IsPlanetEnabled(int planet_id, SharedPreferences prefs)
    {
        switch (planet_id)
        {
            case 0:
                return prefs.getBoolean("key_allow_draw_mercury_scheme", true);
            case 1:
                return prefs.getBoolean("key_allow_draw_venus_scheme", true);
            case 2:
                return prefs.getBoolean("key_allow_draw_earth_scheme", true);
            case 3:
                return prefs.getBoolean("key_allow_draw_moon_scheme", true);
            case 4:
                return prefs.getBoolean("key_allow_draw_mars_scheme", true);
            case 5:
                return prefs.getBoolean("key_allow_draw_jupiter_scheme", true);
            case 6:
                return prefs.getBoolean("key_allow_draw_saturn_scheme", true);
            case 7:
                return prefs.getBoolean("key_allow_draw_uranus_scheme", true);
            case 8:
                return prefs.getBoolean("key_allow_draw_neptune_scheme", true);
            // Ids outside 0..8 are logged and count as disabled, while each known id counts as
            // enabled when its key has never been set.
            default:
                Log.d("+++++++++++++++", "FAIL IsPlanetEnabled: " + String.valueOf(planet_id));
                break;
        }
        return false;
    }

    public int[] GetAllAvailablePlanets(SharedPreferences prefs, boolean only_enabled)
    {
        if (only_enabled)
        {
            // Every slot is reset to -1 because the buffer is shared; otherwise ids from an
            // earlier call with more enabled planets would be left behind.
            for (int i = 0; i < WpConst.AVAILABLE_ALL_PLANETS.length; i++)
                m_iTmpPlanetsList[i] = -1;
            int idx = 0;
            for (int i = 0; i < WpConst.AVAILABLE_ALL_PLANETS.length; i++)
            {
                int planet_id = WpConst.AVAILABLE_ALL_PLANETS[i];
                if (IsPlanetEnabled(planet_id, prefs))
                {
                    m_iTmpPlanetsList[idx] = planet_id;
                    idx++;
                }
            }
            // The same array comes back from every call, so a caller that keeps it will see it
            // overwritten by the next call.
            return m_iTmpPlanetsList;
        }
        // With only_enabled false the enable flags are ignored and the fixed main-planet list is
        // returned as it is.
        return WpConst.AVAILABLE_MAIN_PLANET;
    }

    public void SetDesktopPlanetID(int desktop_planet_id)
    {
        String sName = "mars3dlivewallpaper";
        SharedPreferences.Editor editor = m_Context.getSharedPreferences(sName, Context.MODE_PRIVATE).edit();
        editor.putInt("CURRENT_DESKTOP_PLANET_IDX", desktop_planet_id);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a GetDesktopPlanetID right after already sees the new id.
        editor.apply();
    }

    public int GetDesktopPlanetID()
    {
        String sName = "mars3dlivewallpaper";
        // With nothing saved this returns 4, the id that IsPlanetEnabled maps to the Mars flag.
        int id = m_Context.getSharedPreferences(sName, Context.MODE_PRIVATE).getInt("CURRENT_DESKTOP_PLANET_IDX", 4);
        return id;
    }

    public void SetPlanetTime(String key_name, long planetTime)
    {
        String sName = "mars3dlivewallpaper";
        SharedPreferences.Editor editor = m_Context.getSharedPreferences(sName, Context.MODE_PRIVATE).edit();
        editor.putLong(key_name, planetTime);
        editor.apply();
    }

    public long GetPlanetTime(String key_name)
    {
        String sName = "mars3dlivewallpaper";
        // A missing key reads as 0, which the purchase check and the deadline check both treat as
        // unset.
        long planetTime = m_Context.getSharedPreferences(sName, Context.MODE_PRIVATE).getLong(key_name, 0);
        return planetTime;
    }

    public long GetPlanetsTimeEnd(long cur_time)
    {
        long ret_val = GetPlanetTime("PLANET_IDX_ALL");
        // A past deadline becomes 0, so callers test for 0 instead of comparing with the clock
        // again.
        if (ret_val < cur_time)
            return 0;
        return ret_val;
    }

    public void SetPlanetsTimeEnd(long planetsTimeEnd)
    {
        SetPlanetTime("PLANET_IDX_ALL", planetsTimeEnd);
    }

    public int onRewardSuccessAllPlanets()
    {
        long cur_time = System.currentTimeMillis();
        long killTime = 0;
        int msg_res_id = R.string.planet_allplanets_unlocked;
        long currentKillTime = GetPlanetsTimeEnd(cur_time);
        // With no active deadline the four days start from now. An active deadline is extended
        // instead and the "added" message is chosen, so a deadline one day away becomes five days
        // away.
        if (0 == currentKillTime)
            killTime = cur_time;
        else
        {
            killTime = currentKillTime;
            msg_res_id = R.string.planet_allplanets_unlocked_added;
        }
        // GetOneDayInMillisecond returns a long, so the product 4 × 86,400,000 = 345,600,000 is
        // computed in long arithmetic.
        killTime += 4 * GetOneDayInMillisecond();
        SetPlanetsTimeEnd(killTime);
        return msg_res_id;
    }

    public long GetOneDayInMillisecond()
    {
        // The product is computed as an int, 86,400,000, which is well inside int range, and is
        // then widened to long.
        return 60 * 60 * 1000 * 24;
    }

    public long GetOneHourInMillisecond()
    {
        return 60 * 60 * 1000;
    }
}
