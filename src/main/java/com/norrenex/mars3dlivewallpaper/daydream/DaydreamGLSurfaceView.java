/*
 * Hosts the wallpaper's renderer in an ordinary view for the screensaver preview.
 */
package com.norrenex.mars3dlivewallpaper.daydream;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.norrenex.mars3dlivewallpaper.mainrender.MainWallpaperRenderer;

/**
 * The screensaver preview's surface: OpenGL ES 2.0 drawing the wallpaper's scene.
 */
public class DaydreamGLSurfaceView extends GLSurfaceView {
    public DaydreamGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ES version must be set before setRenderer, which starts the render thread with these
        // context settings.
        setEGLContextClientVersion(2);
        setRenderer(new MainWallpaperRenderer(context));
    }
}
