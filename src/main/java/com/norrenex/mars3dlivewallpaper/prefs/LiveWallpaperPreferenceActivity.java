/*
 * Hosts the wallpaper settings screen: it sets the layout, hides the action bar and places a new
 * SettingsFragment into the settings container on each onCreate.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LiveWallpaperPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norrenex.mars3dlivewallpaper.R.layout.settings_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide(); // Hide ActionBar
        }

        // Create and add the preference fragment to the container
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.norrenex.mars3dlivewallpaper.R.id.settings_container, new SettingsFragment())
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The base class saves into a fresh Bundle rather than outState, so its state never
        // reaches the bundle the system keeps.
        super.onSaveInstanceState(new Bundle()); // Don't save any data
    }
}
