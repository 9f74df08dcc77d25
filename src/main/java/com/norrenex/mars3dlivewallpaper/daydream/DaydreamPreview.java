/*
 * Inflates the layout that holds the GL view and passes the activity's pause and resume on to that
 * view.
 */
package com.norrenex.mars3dlivewallpaper.daydream;

import android.app.Activity;
import android.os.Bundle;

import com.norrenex.mars3dlivewallpaper.databinding.DaydreamBinding;

/**
 * Full-screen preview of the screensaver, started from the TV launcher.
 */
public class DaydreamPreview extends Activity {
    private DaydreamBinding m_Binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Binding = DaydreamBinding.inflate(getLayoutInflater());
        setContentView(m_Binding.getRoot());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView has to be told about pause and resume so its render thread stops while the
        // activity is not in front and starts again afterwards.
        m_Binding.glDaydreamView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_Binding.glDaydreamView.onResume();
    }
}
