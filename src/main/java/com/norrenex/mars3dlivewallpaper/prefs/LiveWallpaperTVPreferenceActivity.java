/*
 * Extends the wallpaper preference screen so that, when the device's UI mode is television, a TV
 * theme is applied before the parent activity is created.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.norrenex.mars3dlivewallpaper.R;

public final class LiveWallpaperTVPreferenceActivity extends LiveWallpaperPreferenceActivity {
    private boolean m_bIsTVMode = false;

    /**
     * Returns true only if UiModeManager reports UI_MODE_TYPE_TELEVISION; a failure in the lookup
     * is logged and treated as not TV.
     */
    private boolean checkTVMode(){
        boolean bRes = false;
        try{
            UiModeManager uiModeManager = (UiModeManager)getSystemService(UI_MODE_SERVICE);
            if ( uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                bRes = true;
            }
        }
        catch(Exception e){
            Log.e("Error:", "checkTVMode() FAIL");
        }
        return bRes;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // The mode is decided and the theme set before super.onCreate, which the theme must
        // precede. SettingsFragment picks the TV preference screen itself.
        m_bIsTVMode = checkTVMode();
        if( m_bIsTVMode ){
            this.setTheme(R.style.Theme_Mars3DTVLiveWallpaper);
        }
        super.onCreate(savedInstanceState);
    }
}
