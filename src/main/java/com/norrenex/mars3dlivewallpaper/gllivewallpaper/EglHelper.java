/*
 * Owns the EGL state for one render thread, used in a fixed order. start sets up the display and
 * context, createSurface binds a window surface and makes it current, and swap presents each
 * frame. destroySurface drops only the surface, and finish releases the context and the display.
 * The config, context and surface strategies are passed in, and failures in start and
 * createSurface throw RuntimeException carrying the EGL error code.
 */
package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * EGL display, context and window surface of one GLThread. The context lives from the first
 * start() until finish(), so GL objects survive the surface being destroyed and created again.
 */
class EglHelper {
    private final EGLConfigChooser mEGLConfigChooser;
    private final EGLContextFactory mEGLContextFactory;
    private final EGLWindowSurfaceFactory mEGLWindowSurfaceFactory;
    private final GLWrapper mGLWrapper;
    private final int mEGLContextClientVersion;

    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;
    private EGLSurface mEglSurface;
    private EGLContext mEglContext;
    /**
     * Set by start and read by createSurface, so start must run first.
     */
    EGLConfig mEglConfig;

    EglHelper(EGLConfigChooser chooser, EGLContextFactory contextFactory,
              EGLWindowSurfaceFactory surfaceFactory, GLWrapper wrapper, int contextClientVersion) {
        mEGLConfigChooser = chooser;
        mEGLContextFactory = contextFactory;
        mEGLWindowSurfaceFactory = surfaceFactory;
        mGLWrapper = wrapper;
        mEGLContextClientVersion = contextClientVersion;
    }

    /**
     * Initialises the display and creates the context, unless they exist already.
     */
    public void start() {
        // A live context means start has already run, so a second call keeps the existing GL
        // objects.
        if (mEglContext != null) {
            return;
        }
        mEgl = (EGL10) EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
            throw new RuntimeException("EGL display init failed: " + mEgl.eglGetError());
        }
        mEglConfig = mEGLConfigChooser.chooseConfig(mEgl, mEglDisplay);
        mEglContext = mEGLContextFactory.createContext(mEgl, mEglDisplay, mEglConfig, mEGLContextClientVersion);
        if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
            // Cleared so that a later start tries again instead of returning early.
            mEglContext = null;
            throw new RuntimeException("EGL context creation failed: " + mEgl.eglGetError());
        }
        mEglSurface = null;
    }

    /**
     * (Re)creates the window surface on the holder and makes it current.
     */
    public GL createSurface(SurfaceHolder holder) {
        // Any previous surface is released first, so repeated calls do not leave an old one
        // behind.
        destroySurface();
        mEglSurface = mEGLWindowSurfaceFactory.createWindowSurface(mEgl, mEglDisplay, mEglConfig, holder);
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("EGL window surface creation failed: " + mEgl.eglGetError());
        }
        // GL calls on this thread reach this context and surface only once they are current.
        if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed: " + mEgl.eglGetError());
        }
        GL gl = mEglContext.getGL();
        return (mGLWrapper != null) ? mGLWrapper.wrap(gl) : gl;
    }

    public boolean swap() {
        // Returns EGL's result, so the caller sees when a frame could not be presented.
        return mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
    }

    public void destroySurface() {
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            // Releases the context from the thread before its surface is destroyed; the context
            // itself is kept for the next createSurface.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEGLWindowSurfaceFactory.destroySurface(mEgl, mEglDisplay, mEglSurface);
        }
        mEglSurface = null;
    }

    public void finish() {
        if (mEglContext != null) {
            // The context is destroyed before the display is terminated, because destroying it
            // needs the display.
            mEGLContextFactory.destroyContext(mEgl, mEglDisplay, mEglContext);
            mEglContext = null;
        }
        if (mEglDisplay != null) {
            mEgl.eglTerminate(mEglDisplay);
            mEglDisplay = null;
        }
    }
}
