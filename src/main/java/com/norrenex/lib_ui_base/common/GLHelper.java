package com.norrenex.lib_ui_base.common;

import android.opengl.GLES20;

public class GLHelper {
    /**
     * Tangent sphere layout: position 3, normal 3, texcoord 2, tangent 3, binormal 3 floats at
     * attribute locations 0..4. Nothing is drawn without buffers.
     */
    public static void DrawTangentSphere(int iVBO, int iIBO, int iIndexCount, int iStride) {
        Draw(iVBO, iIBO, iIndexCount, iStride, 5);
    }

    /**
     * Ring layout: position 3, normal 3, texcoord 2 floats at attribute locations 0..2.
     */
    public static void DrawRing(int iVBO, int iIBO, int iIndexCount, int iStride) {
        Draw(iVBO, iIBO, iIndexCount, iStride, 3);
    }

    /**
     * Floats per attribute, indexed by attribute location.
     */
    private static final int[] m_iSizes = {3, 3, 2, 3, 3};

    private static void Draw(int iVBO, int iIBO, int iIndexCount, int iStride, int iAttribs) {
        // Without both buffers, nothing is bound or drawn.
        if (iVBO == 0 || iIBO == 0) return;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, iVBO);
        // Offsets are in bytes: 0, 12, 24, 32 and 44 for the tangent sphere, so a packed vertex is
        // 56 bytes. The ring uses the first three, packing to 32 bytes.
        for (int i = 0, iOffset = 0; i < iAttribs; iOffset += 4 * m_iSizes[i], i++) {
            GLES20.glVertexAttribPointer(i, m_iSizes[i], GLES20.GL_FLOAT, false, iStride, iOffset);
            GLES20.glEnableVertexAttribArray(i);
        }
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, iIBO);
        // Indices are unsigned shorts, so a mesh can address at most 65536 vertices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, iIndexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        // Arrays left enabled would be read from client memory by the next non-VBO draw
        for (int i = 0; i < iAttribs; i++) GLES20.glDisableVertexAttribArray(i);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public static void DestroyShader(int iProgram, int iVertexShader, int iFragmentShader) {
        // Shaders are detached first, so deleting them frees them now rather than when the program
        // goes.
        GLES20.glDetachShader(iProgram, iVertexShader);
        GLES20.glDetachShader(iProgram, iFragmentShader);
        GLES20.glDeleteShader(iVertexShader);
        GLES20.glDeleteShader(iFragmentShader);
        GLES20.glDeleteProgram(iProgram);
    }
}
