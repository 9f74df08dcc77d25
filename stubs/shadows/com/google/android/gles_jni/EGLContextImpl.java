package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's EGL context handle, com.google.android.gles_jni.EGLContextImpl: the
 * real one builds a GLImpl, whose native class init cannot load on the host, and EGL10's own
 * constants create one. Used with the EGLImpl stand-in; its GL10 (OpenGL ES 1.x) ignores calls,
 * as the wallpaper draws through GLES20.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;
    /**
     * GL10 calls do nothing and give false, 0 or null, unlike the device's GLImpl.
     */
    private final GL10 mGLContext = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> method.getName().equals("hashCode")
                    ? System.identityHashCode(proxy) : method.getName().equals("equals") ? proxy == args[0]
                    : method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return mGLContext;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
