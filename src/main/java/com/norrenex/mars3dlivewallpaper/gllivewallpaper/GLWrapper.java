package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import javax.microedition.khronos.opengles.GL;

/**
 * Wraps the GL interface handed to the renderer (for example for call logging).
 */
interface GLWrapper {
    /**
     * EglHelper hands the renderer the result in place of the raw GL.
     */
    GL wrap(GL gl);
}
