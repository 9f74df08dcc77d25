/*
 * Compiles GLSL shader sources and links a vertex and a fragment shader into a program through
 * GLES20, on the thread that holds the GL context. Each step checks its status, and on failure it
 * logs the GL message, deletes the object it made and returns 0, so callers test for 0 instead of
 * catching exceptions.
 */
package com.norrenex.lib_ui_base.common;

import android.opengl.GLES20;

public class ShaderHelper {
    /**
     * Returns the compiled shader's handle, or 0 after logging the compiler's message.
     */
    public static int compileShader(int iShaderType, String sShaderSource) {
        int iHandle = GLES20.glCreateShader(iShaderType);
        if (iHandle == 0) {
            CrashLog.Log("ShaderHelper - glCreateShader FAIL");
            return 0;
        }
        GLES20.glShaderSource(iHandle, sShaderSource);
        GLES20.glCompileShader(iHandle);
        final int[] status = new int[1];
        // glCompileShader reports nothing itself; the result is only known after asking for
        // GL_COMPILE_STATUS.
        GLES20.glGetShaderiv(iHandle, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            CrashLog.Log("ShaderHelper - compile FAIL: " + GLES20.glGetShaderInfoLog(iHandle));
            GLES20.glDeleteShader(iHandle);
            return 0;
        }
        return iHandle;
    }

    /**
     * Links the two shaders with attributes[i] bound to location i; returns the program, or 0
     * after logging the linker's message.
     */
    public static int createAndLinkProgram(int iVertexShader, int iFragmentShader, String[] attributes) {
        int iProgram = GLES20.glCreateProgram();
        if (iProgram == 0) {
            CrashLog.Log("ShaderHelper - glCreateProgram FAIL");
            return 0;
        }
        GLES20.glAttachShader(iProgram, iVertexShader);
        GLES20.glAttachShader(iProgram, iFragmentShader);
        if (attributes != null) {
            // Bindings only take effect at link time, so they must come before glLinkProgram. The
            // first name in the array gets location 0, the second location 1, and so on.
            for (int i = 0; i < attributes.length; i++) GLES20.glBindAttribLocation(iProgram, i, attributes[i]);
        }
        GLES20.glLinkProgram(iProgram);
        final int[] status = new int[1];
        GLES20.glGetProgramiv(iProgram, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            CrashLog.Log("ShaderHelper - link FAIL: " + GLES20.glGetProgramInfoLog(iProgram));
            GLES20.glDeleteProgram(iProgram);
            return 0;
        }
        return iProgram;
    }
}
