package com.google.android.gles_jni;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL driver, com.google.android.gles_jni.EGLImpl, whose native class
 * init cannot load on the host. javax.microedition.khronos.egl.EGLContext.getEGL() creates this
 * class outside Robolectric's sandbox (javax.* is never instrumented), so a Robolectric shadow
 * cannot reach it; this class, on the test and start classpath ahead of android-all, takes its
 * place instead. It answers as one working display: it initialises, offers a config holding the
 * attributes asked for, creates contexts and window surfaces, makes them current, swaps, destroys
 * and terminates. GLES20 calls stay Robolectric's.
 */
public class EGLImpl implements EGL10 {

    /** A config that remembers the attribute list it was chosen with. */
    static class Config extends EGLConfig {
        final int[] attribs;
        Config(int[] a) { attribs = a == null ? new int[] {EGL_NONE} : a.clone(); }
    }

    private final List<Object> m_Live = Collections.synchronizedList(new ArrayList<>());
    private final EGLDisplay m_Display = new EGLDisplayImpl(1);
    private long m_lNextHandle = 1;
    private volatile boolean m_bInitialized;
    private volatile int m_iError = EGL_SUCCESS;

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return m_Display; }

    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        // Always reports version 1.4, unlike a real driver, which reports its own.
        if (majorMinor != null && majorMinor.length >= 2) { majorMinor[0] = 1; majorMinor[1] = 4; }
        return m_bInitialized = ok(display == m_Display, EGL_BAD_DISPLAY);
    }

    public boolean eglTerminate(EGLDisplay display) {
        m_Live.clear();
        m_bInitialized = false;
        return ok(display == m_Display, EGL_BAD_DISPLAY);
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        if (!ok(m_bInitialized, EGL_NOT_INITIALIZED)) return false;
        // Any attribute list yields one matching config; a real driver gives only configs that
        // meet the list, possibly none.
        if (configs != null && size > 0) configs[0] = new Config(attribs);
        if (num != null) num[0] = 1;
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        if (!ok(config instanceof Config, EGL_BAD_CONFIG)) return false;
        int[] a = ((Config) config).attribs;
        value[0] = 0;
        for (int i = 0; i + 1 < a.length && a[i] != EGL_NONE; i += 2) {
            if (a[i] == attribute) value[0] = a[i + 1];
        }
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return ok(m_bInitialized && config instanceof Config, EGL_BAD_CONFIG) ? add(new EGLContextImpl(next())) : EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return ok(m_bInitialized && config instanceof Config && window != null, EGL_BAD_NATIVE_WINDOW)
                ? add(new EGLSurfaceImpl(next())) : EGL_NO_SURFACE;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (context == EGL_NO_CONTEXT && draw == EGL_NO_SURFACE && read == EGL_NO_SURFACE) return true;
        return ok(m_Live.contains(context) && m_Live.contains(draw) && m_Live.contains(read), EGL_BAD_MATCH);
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return ok(m_Live.contains(surface), EGL_BAD_SURFACE);
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return ok(m_Live.remove(surface), EGL_BAD_SURFACE);
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return ok(m_Live.remove(context), EGL_BAD_CONTEXT);
    }

    public int eglGetError() {
        int e = m_iError;
        m_iError = EGL_SUCCESS;
        return e;
    }

    // Not called by the wallpaper: each fails as a display without the feature would.
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return ok(false, EGL_BAD_NATIVE_PIXMAP); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { ok(false, EGL_BAD_MATCH); return EGL_NO_SURFACE; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { ok(false, EGL_BAD_NATIVE_PIXMAP); return EGL_NO_SURFACE; }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int size, int[] num) { return eglChooseConfig(d, null, c, size, num); }
    /**
     * Stays EGL_NO_CONTEXT even after eglMakeCurrent, unlike a real driver, which returns the
     * current context.
     */
    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return ok(false, EGL_BAD_ATTRIBUTE); }
    public String eglQueryString(EGLDisplay d, int name) { return null; }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return ok(false, EGL_BAD_ATTRIBUTE); }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }

    private synchronized long next() {
        return m_lNextHandle++;
    }

    private <T> T add(T o) {
        m_Live.add(o);
        return o;
    }

    private boolean ok(boolean b, int error) {
        if (!b) m_iError = error;
        return b;
    }
}
