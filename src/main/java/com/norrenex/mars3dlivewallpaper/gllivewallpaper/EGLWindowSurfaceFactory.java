package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates and destroys the EGL window surface drawn into.
 */
interface EGLWindowSurfaceFactory {
    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);

    /**
     * A window surface on the wallpaper's SurfaceHolder; null when the window is not usable.
     */
    class Default implements EGLWindowSurfaceFactory {
        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            try {
                // A null attribute list takes the defaults. Failure can also come back as
                // EGL_NO_SURFACE, which createSurface checks as well as null.
                return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (IllegalArgumentException e) {
                // The surface went away between the holder callback and this call.
                return null;
            }
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            // The result of the destroy is ignored.
            egl.eglDestroySurface(display, surface);
        }
    }
}
