package com.norrenex.lib_ui_base.common;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Owns the shared sphere and ring buffers. They are built once, on the GL thread, by the first
 * getter call, through TextureMemMgr's scratch arrays and buffers (local ones when it is busy or
 * not inited); onDestroy deletes them so a new GL context builds them again.
 */
public class GeometryMgr {
    /**
     * Indices into m_iBuffers. The three ring VBOs must stay consecutive and in m_fRingRadii
     * order, because Init stores ring r at VBO_RING_SATURN + r.
     */
    private static final int VBO_SPHERE = 0, VBO_SPHERE_TANGENT = 1, IBO_SPHERE = 2,
            VBO_RING_SATURN = 3, VBO_RING_URANUS = 4, VBO_RING_NEPTUNE = 5, IBO_RING = 6;

    /**
     * Inner and outer ring radii in planet radii (unit sphere) for Saturn (C to A ring), Uranus
     * and Neptune (Galle to Adams ring).
     */
    private static final float[][] m_fRingRadii = {{1.24f, 2.27f}, {1.64f, 2.0f}, {1.69f, 2.54f}};

    private final TextureMemMgr m_MemMgr;
    /**
     * GL buffer names, 0 while not generated or after onDestroy.
     */
    private final int[] m_iBuffers = new int[7];
    private boolean m_bIsInited = false;

    public GeometryMgr(TextureMemMgr memMgr) {
        m_MemMgr = memMgr;
    }

    public void Init() {
        if (m_bIsInited) return;
        // Set before any work, so a failed glGenBuffers is not retried by every later getter; only
        // onDestroy clears it.
        m_bIsInited = true;
        GLES20.glGenBuffers(m_iBuffers.length, m_iBuffers, 0);
        // Only the first name is checked; Upload skips any slot that stayed 0.
        if (m_iBuffers[0] == 0) CrashLog.Log("GeometryMgr - Init - glGenBuffers FAIL");
        // When Lock fails, or any scratch item is missing, local arrays and direct buffers are
        // allocated instead and dropped after Init.
        final boolean bLocked = m_MemMgr.Lock();
        try {
            float[] afVrt = bLocked ? m_MemMgr.GetVertexArray() : null;
            short[] asIdx = bLocked ? m_MemMgr.GetIndexArray() : null;
            FloatBuffer vb = bLocked ? m_MemMgr.GetVertexBuffer() : null;
            ShortBuffer ib = bLocked ? m_MemMgr.GetIndexBuffer() : null;
            if (afVrt == null || asIdx == null || vb == null || ib == null) {
                CrashLog.Log("GeometryMgr - Init - Use local allocation");
                // Sized for the tangent sphere, the largest sphere layout at 14 floats a vertex
                // against 8 for the plain sphere. GL reads the direct buffers in native byte
                // order.
                afVrt = new float[ShapeBuilder.GetTangentSphereVrtBufElementsCount()];
                asIdx = new short[ShapeBuilder.GetSphereIndexCount()];
                vb = ByteBuffer.allocateDirect(afVrt.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                ib = ByteBuffer.allocateDirect(asIdx.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            }
            // The plain sphere fills 8 floats a vertex (position, normal, texcoord), so vertex
            // count * 8 floats * 4 bytes are uploaded.
            ShapeBuilder.BuildSphere(afVrt, asIdx, false);
            ((Buffer) vb.put(afVrt, 0, ShapeBuilder.GetSphereVertexCount() * 8)).position(0);
            Upload(GLES20.GL_ARRAY_BUFFER, VBO_SPHERE, vb, ShapeBuilder.GetSphereVertexCount() * 8 * 4);

            // Rebuilt into the same arrays with tangents; the index array left by this build is
            // the one uploaded as the shared sphere IBO.
            ShapeBuilder.BuildSphere(afVrt, asIdx, true);
            ((Buffer) vb.put(afVrt, 0, ShapeBuilder.GetTangentSphereVrtBufElementsCount())).position(0);
            Upload(GLES20.GL_ARRAY_BUFFER, VBO_SPHERE_TANGENT, vb, ShapeBuilder.GetTangentSphereVrtBufElementsCount() * 4);
            ((Buffer) ib.put(asIdx, 0, ShapeBuilder.GetSphereIndexCount())).position(0);
            Upload(GLES20.GL_ELEMENT_ARRAY_BUFFER, IBO_SPHERE, ib, ShapeBuilder.GetSphereIndexCount() * 2);

            // The rings differ only in radii, so one index buffer, filled from the last build
            // after the loop, serves all three.
            for (int r = 0; r < m_fRingRadii.length; r++) {
                ShapeBuilder.BuildRing(afVrt, asIdx, m_fRingRadii[r][0], m_fRingRadii[r][1]);
                ((Buffer) vb.put(afVrt, 0, ShapeBuilder.GetRingVrtBufElementsCount())).position(0);
                Upload(GLES20.GL_ARRAY_BUFFER, VBO_RING_SATURN + r, vb, ShapeBuilder.GetRingVrtBufElementsCount() * 4);
            }
            ((Buffer) ib.put(asIdx, 0, ShapeBuilder.GetRingIndexCount())).position(0);
            Upload(GLES20.GL_ELEMENT_ARRAY_BUFFER, IBO_RING, ib, ShapeBuilder.GetRingIndexCount() * 2);
        } finally {
            // Unlocks only what was locked, even when a build or upload throws.
            if (bLocked) m_MemMgr.Unlock();
        }
    }

    private void Upload(int iTarget, int iBuffer, Buffer data, int iBytes) {
        // Skips slots whose name was never generated, so a failed glGenBuffers uploads nothing.
        if (m_iBuffers[iBuffer] == 0) return;
        GLES20.glBindBuffer(iTarget, m_iBuffers[iBuffer]);
        GLES20.glBufferData(iTarget, iBytes, data, GLES20.GL_STATIC_DRAW);
        // Unbinding leaves later draws free of these buffers until GLHelper binds them again.
        GLES20.glBindBuffer(iTarget, 0);
    }

    /**
     * Deletes the buffers; must run on the GL thread that built them.
     */
    public void onDestroy() {
        // Names are deleted only when generation succeeded. Zeroing them and clearing the flag
        // makes the next getter rebuild in the current context.
        if (m_iBuffers[0] != 0) GLES20.glDeleteBuffers(m_iBuffers.length, m_iBuffers, 0);
        java.util.Arrays.fill(m_iBuffers, 0);
        m_bIsInited = false;
    }

    /**
     * Every getter builds the buffers first if needed, so the first call must come on the GL
     * thread with a current context.
     */
    private int Get(int iBuffer) {
        Init();
        return m_iBuffers[iBuffer];
    }

    public int GetVBO_Sphere() { return Get(VBO_SPHERE); }

    public int GetVBO_SphereTangent() { return Get(VBO_SPHERE_TANGENT); }

    public int GetIBO_Sphere() { return Get(IBO_SPHERE); }

    public int GetVBO_RingSaturn() { return Get(VBO_RING_SATURN); }

    public int GetVBO_RingUranus() { return Get(VBO_RING_URANUS); }

    public int GetVBO_RingNeptune() { return Get(VBO_RING_NEPTUNE); }

    public int GetIBO_Ring() { return Get(IBO_RING); }
}
