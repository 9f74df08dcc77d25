package com.norrenex.lib_ui_base.common;

/**
 * Unit sphere (y is the polar axis, texcoord u east from +x, v from the north pole down) and the
 * flat ring annulus in the equator plane. Both sphere layouts share one index list; triangles
 * are counter-clockwise seen from outside. The tangent sphere fits TextureMemMgr's buffers:
 * 129 * 65 * 14 = 117390 floats of 117646 and 48384 indices of 48896.
 */
public class ShapeBuilder {
    /**
     * Indices are shorts, so (slices + 1) * (stacks + 1) must stay at or below 32767 (8385 now)
     * and fit TextureMemMgr's buffers.
     */
    private static final int m_iSlices = 128;
    private static final int m_iStacks = 64;
    private static final int m_iRingSegments = 128;

    static int GetSphereVertexCount() {
        return (m_iSlices + 1) * (m_iStacks + 1);
    }

    public static int GetTangentSphereVrtBufElementsCount() {
        return GetSphereVertexCount() * 14;
    }

    /**
     * The pole rows are single triangles, so each slice has 2 * (stacks - 1) triangles.
     */
    public static int GetSphereIndexCount() {
        // Example: 6 * 128 * 63 = 48384 indices.
        return 6 * m_iSlices * (m_iStacks - 1);
    }

    static int GetRingVrtBufElementsCount() {
        // Inner and outer vertex at each of 129 steps, 8 floats each: 2 * 129 * 8 = 2064.
        return 2 * (m_iRingSegments + 1) * 8;
    }

    public static int GetRingIndexCount() {
        return 6 * m_iRingSegments;
    }

    /**
     * Writes the vertices (8 floats each, or 14 with tangent and binormal) and the indices.
     */
    static void BuildSphere(float[] afVertices, short[] asIndices, boolean bTangent) {
        int v = 0;
        for (int k = 0; k <= m_iStacks; k++) {
            final double dTheta = Math.PI * k / m_iStacks;
            final float fSinT = (float) Math.sin(dTheta), fCosT = (float) Math.cos(dTheta);
            // s runs to slices inclusive: the seam column is written twice, at u = 0 and u = 1, so
            // textures don't wrap back across it.
            for (int s = 0; s <= m_iSlices; s++) {
                final double dPhi = 2.0 * Math.PI * s / m_iSlices;
                final float fSinP = (float) Math.sin(dPhi), fCosP = (float) Math.cos(dPhi);
                // k = 0 is the north pole (y = 1); s = 0 and s = slices both lie on +x.
                final float x = fSinT * fCosP, y = fCosT, z = -fSinT * fSinP;
                afVertices[v++] = x; afVertices[v++] = y; afVertices[v++] = z;
                // On a unit sphere the normal equals the position.
                afVertices[v++] = x; afVertices[v++] = y; afVertices[v++] = z;
                afVertices[v++] = (float) s / m_iSlices;
                afVertices[v++] = (float) k / m_iStacks;
                if (bTangent) {
                    // Tangent points east (growing u); binormal = normal x tangent points north
                    afVertices[v++] = -fSinP; afVertices[v++] = 0.0f; afVertices[v++] = -fCosP;
                    afVertices[v++] = -fCosT * fCosP; afVertices[v++] = fSinT; afVertices[v++] = fCosT * fSinP;
                }
            }
        }
        int i = 0;
        for (int k = 0; k < m_iStacks; k++) {
            for (int s = 0; s < m_iSlices; s++) {
                // b and c are the same slices one stack further south; the short casts hold
                // because the largest index is 8384.
                final short a = (short) (k * (m_iSlices + 1) + s), b = (short) (a + m_iSlices + 1);
                final short c = (short) (b + 1), d = (short) (a + 1);
                // On the last stack b and c both sit on the south pole, so a, b, c would be
                // degenerate; on the first, a and d share the north pole.
                if (k != m_iStacks - 1) {
                    asIndices[i++] = a; asIndices[i++] = b; asIndices[i++] = c;
                }
                if (k != 0) {
                    // The south pole row closes with a, b, d instead of a, c, d. Per slice: 1 + 1
                    // + 2 * 62 = 126 triangles.
                    asIndices[i++] = a; asIndices[i++] = k == m_iStacks - 1 ? b : c; asIndices[i++] = d;
                }
            }
        }
    }

    /**
     * Flat annulus between the two radii around the y axis, normal +y; texcoord u runs from the
     * inner edge (0) to the outer (1), v once around.
     */
    static void BuildRing(float[] afVertices, short[] asIndices, float fInnerRadius, float fOuterRadius) {
        int v = 0;
        for (int j = 0; j <= m_iRingSegments; j++) {
            final double dPhi = 2.0 * Math.PI * j / m_iRingSegments;
            for (int e = 0; e < 2; e++) {
                final float r = e == 0 ? fInnerRadius : fOuterRadius;
                afVertices[v++] = r * (float) Math.cos(dPhi); afVertices[v++] = 0.0f; afVertices[v++] = -r * (float) Math.sin(dPhi);
                afVertices[v++] = 0.0f; afVertices[v++] = 1.0f; afVertices[v++] = 0.0f;
                // u is 0 on the inner vertex and 1 on the outer.
                afVertices[v++] = e; afVertices[v++] = (float) j / m_iRingSegments;
            }
        }
        int i = 0;
        for (short j = 0; j < m_iRingSegments; j++) {
            // Vertices alternate inner, outer, so step j uses 2j to 2j + 3; the largest index is 2
            // * 127 + 3 = 259.
            final short in0 = (short) (2 * j), out0 = (short) (in0 + 1), in1 = (short) (in0 + 2), out1 = (short) (in0 + 3);
            asIndices[i++] = in0; asIndices[i++] = out0; asIndices[i++] = out1;
            asIndices[i++] = in0; asIndices[i++] = out1; asIndices[i++] = in1;
        }
    }
}
