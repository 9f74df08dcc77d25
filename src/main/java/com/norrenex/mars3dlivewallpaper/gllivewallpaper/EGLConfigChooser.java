/*
 * Supplies the EGL frame buffer configuration that EglHelper.start uses for its context and,
 * later, its window surface.
 */
package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL frame buffer configuration for the wallpaper surface.
 */
interface EGLConfigChooser {
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);

    /**
     * RGB 888 with a 16 bit depth buffer, renderable by OpenGL ES 2.0.
     */
    class Default implements EGLConfigChooser {
        /**
         * EGL10 has no constant for the ES 2.0 renderable bit, so its EGL value is declared here.
         */
        private static final int EGL_OPENGL_ES2_BIT = 4;

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] attribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] num = new int[1];
            // The sizes are minimums and only one config is requested, so the first match in EGL's
            // ranking is used. If nothing matches, this throws.
            if (!egl.eglChooseConfig(display, attribs, configs, 1, num) || num[0] <= 0) {
                throw new IllegalArgumentException("No EGL config matches the wallpaper's needs");
            }
            return configs[0];
        }
    }
}
