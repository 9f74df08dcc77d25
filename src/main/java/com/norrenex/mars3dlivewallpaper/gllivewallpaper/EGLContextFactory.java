/*
 * Creates the EGL rendering context for EglHelper.start and destroys it for EglHelper.finish.
 */
package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates and destroys the EGL rendering context.
 */
interface EGLContextFactory {
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config, int clientVersion);

    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);

    /**
     * A context of the requested OpenGL ES client version, sharing nothing.
     */
    class Default implements EGLContextFactory {
        /**
         * EGL10 lacks this attribute name; without it in the list, EGL creates an OpenGL ES 1.x
         * context.
         */
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config, int clientVersion) {
            int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE};
            // A failed creation returns EGL_NO_CONTEXT instead of throwing, and EglHelper.start
            // checks for that.
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                // A failure throws out of EglHelper.finish before that method clears its context
                // and terminates the display.
                throw new RuntimeException("eglDestroyContext failed: " + egl.eglGetError());
            }
        }
    }
}
