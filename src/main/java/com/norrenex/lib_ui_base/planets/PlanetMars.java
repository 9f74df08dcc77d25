/*
 * Renders Mars with OpenGL ES 2.0 as a textured, bump-mapped sphere, with a blended atmosphere
 * shell drawn over it using the same sphere buffers. Callers pass texture resource id arrays
 * through SetTextureIdLow or SetTextureId before Init. Init first loads the texture pair, under a
 * lock on the shared TextureMemMgr or with a private manager when the lock fails. It then compiles
 * two shader programs and takes sphere buffers from GeometryMgr. Draw binds both textures and
 * draws the sphere once per program. Shutdown sets a volatile flag that Init, the loading steps
 * and Draw check, and onDestroy frees the GL textures and programs so that a later Init can
 * rebuild them.
 */
package com.norrenex.lib_ui_base.planets;

import android.content.Context;
import android.opengl.GLES20;

import com.norrenex.lib_ui_base.R;
import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.lib_ui_base.common.GLHelper;
import com.norrenex.lib_ui_base.common.GeometryMgr;
import com.norrenex.lib_ui_base.common.RawResourceReader;
import com.norrenex.lib_ui_base.common.ShaderHelper;
import com.norrenex.lib_ui_base.common.ShapeBuilder;
import com.norrenex.lib_ui_base.common.TextureHelper;
import com.norrenex.lib_ui_base.common.TextureMemMgr;

public class PlanetMars {
    private final Context m_ActivityContext;
    private final TextureMemMgr m_MemMgr;
    private final TextureHelper m_TextureHelper;
    private final GeometryMgr m_GeometryMgr;
    private int m_ShaderHandlePlanet;
    private int m_ShaderHandleAtm;
    private int m_VBO, m_IBO;
    private int m_iIndexCount;
    /**
     * GL texture names for the surface map and bump map; 0 means not loaded, and InitTextures sets
     * both back to 0 when either load fails.
     */
    private int m_TextureDataHandleMap, m_TextureDataHandleBump;
    private int planetVertexShaderHandle;
    private int planetFragmentShaderHandle;
    private int atmVertexShaderHandle;
    private int atmFragmentShaderHandle;
    /**
     * Resource id arrays for the textures; Init reads only the low or the full set, as chosen by
     * m_bLowResMode, so that set must be assigned before Init.
     */
    private int[] m_iTexMapIdLow;
    private int[] m_iTexMapId;
    private int[] m_iTexBumpIdLow;
    private int[] m_iTexBumpId;
    private int[] m_iTexBumpAlphaIdLow;
    private int[] m_iTexBumpAlphaId;
    /**
     * Volatile so that a Shutdown call made on another thread is seen by the loading checks and by
     * Draw.
     */
    private volatile boolean m_bShutdown = false;
    private boolean m_bIsInited = false;
    private boolean m_bError = false;
    /**
     * Textures and the shader/geometry stage are tracked apart, so a retried Init redoes only the
     * stage that has not finished.
     */
    private boolean m_bIsTextureInited = false;
    private boolean m_bLowResMode;
    /**
     * Set only by the three-array setters; it selects loadTexture with a separate alpha source
     * instead of the ETC2 loader.
     */
    private boolean m_bSeparatedAlpha = false;

    public PlanetMars(Context context, boolean bLowResMode, TextureMemMgr memMgr, TextureHelper textureHelper, GeometryMgr geometryMgr) {
        m_ActivityContext = context;
        m_bLowResMode = bLowResMode;
        m_MemMgr = memMgr;
        m_TextureHelper = textureHelper;
        m_GeometryMgr = geometryMgr;
    }

    public boolean isError() {
        return m_bError;
    }

    /**
     * The two-array setters leave m_bSeparatedAlpha unchanged, so calling one after a three-array
     * setter keeps the separate-alpha path.
     */
    public void SetTextureIdLow(int[] aiTexMapLowId, int[] aiTexBumpLowId) {
        m_iTexMapIdLow = aiTexMapLowId;
        m_iTexBumpIdLow = aiTexBumpLowId;
    }

    public void SetTextureIdLow(int[] aiTexMapLowId, int[] aiTexBumpLowId, int[] aiTexBumpAlphaLowId) {
        m_iTexMapIdLow = aiTexMapLowId;
        m_iTexBumpIdLow = aiTexBumpLowId;
        m_iTexBumpAlphaIdLow = aiTexBumpAlphaLowId;
        m_bSeparatedAlpha = true;
    }

    public void SetTextureId(int[] aiTexMapId, int[] aiTexBumpId) {
        m_iTexMapId = aiTexMapId;
        m_iTexBumpId = aiTexBumpId;
    }

    public void SetTextureId(int[] aiTexMapId, int[] aiTexBumpId, int[] aiTexBumpAlphaId) {
        m_iTexMapId = aiTexMapId;
        m_iTexBumpId = aiTexBumpId;
        m_iTexBumpAlphaId = aiTexBumpAlphaId;
        m_bSeparatedAlpha = true;
    }

    public boolean IsTexturesInited() {
        return m_bIsTextureInited;
    }

    public boolean IsInited() {
        return m_bIsInited;
    }

    private void InitTextures(boolean bLowResMode) {
        boolean bIsLocked = false;
        try {
            // Lock reports whether the shared manager was taken; the finally block unlocks only in
            // that case.
            bIsLocked = m_MemMgr.Lock();
            TextureMemMgr memMgr = m_MemMgr;
            if (!bIsLocked) {

                // shared memory manager could not be locked, use a local one
                CrashLog.Log("Mars - InitTextures - Use local allocation");
                // The fallback manager is set to low-memory mode to match bLowResMode, and its
                // failure to initialise ends loading with m_bError set.
                memMgr = new TextureMemMgr();
                if (bLowResMode) memMgr.EnableLowMem();
                memMgr.Init();

                if (!memMgr.IsInited()) {
                    m_bError = true;
                    return;
                }
            }

            // Only this separate-alpha path passes memMgr to the loader; the ETC2 branch below
            // does not use a memory manager.
            if (m_bSeparatedAlpha) {
                if (bLowResMode) {
                    // Each shutdown check returns before the next load without setting m_bError.
                    if (m_bShutdown) return;
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, true, false, memMgr);
                    if (m_bShutdown) return;
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, m_iTexBumpAlphaIdLow, false, memMgr);
                } else {
                    if (m_bShutdown) return;
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, true, false, memMgr);
                    if (m_bShutdown) return;
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, m_iTexBumpAlphaId, false, memMgr);
                }
            } else {
                if (bLowResMode) {
                    if (m_bShutdown) return;
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, false, false);
                    if (m_bShutdown) return;
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, true, false);
                } else {
                    if (m_bShutdown) return;
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, false, false);
                    if (m_bShutdown) return;
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, true, false);
                }
            }
            // A half-loaded pair is never kept: if either load gave 0, the other texture is
            // deleted too, so both handles end as 0 with the error flag set.
            if (m_TextureDataHandleMap == 0 || m_TextureDataHandleBump == 0) {
                m_bError = true;
                final int[] textureHandles = new int[1];
                if (m_TextureDataHandleBump != 0) {
                    textureHandles[0] = m_TextureDataHandleBump;
                    GLES20.glDeleteTextures(1, textureHandles, 0);
                    m_TextureDataHandleBump = 0;
                }
                if (m_TextureDataHandleMap != 0) {
                    textureHandles[0] = m_TextureDataHandleMap;
                    GLES20.glDeleteTextures(1, textureHandles, 0);
                    m_TextureDataHandleMap = 0;
                }
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // turned into the error flag.
            m_bError = true;
        } catch (Exception e) {
            m_bError = true;
        } finally {
            // Runs on every exit, including the early returns above, so the shared manager is
            // never left locked by this method.
            if (bIsLocked) m_MemMgr.Unlock();
        }
    }

    /**
     * Both programs get the same attribute name list, so each can draw from the same tangent
     * sphere buffers.
     */
    private void InitPlanetShader() {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mars_planet_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mars_planet_fragment_shader);
        planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandle,
                new String[]{"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    private void InitAtmShader() {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mars_atm_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mars_atm_fragment_shader);
        atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle, atmFragmentShaderHandle,
                new String[]{"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    /**
     * Buffers come from GeometryMgr and are only referenced here; onDestroy does not delete them.
     */
    private void InitGeometry() {
        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();
    }

    /**
     * Returns true only when the shader and geometry stage completes in this call. It returns
     * false on shutdown, on a texture error, or when everything was already set up, so a first
     * call gives true and a second gives false.
     */
    public boolean Init() {
        if (m_bShutdown) return false;
        // Clearing the flag lets Init be retried after an earlier texture failure.
        m_bError = false;
        if (!m_bIsTextureInited) {
            CrashLog.Log("Planet Mars - InitTextures");
            InitTextures(m_bLowResMode);
            if (m_bError) return false;
            m_bIsTextureInited = true;
        }
        if (!m_bIsInited) {
            CrashLog.Log("Planet Mars - InitOther");
            if (m_bShutdown) return false;
            InitPlanetShader();
            InitAtmShader();
            if (m_bShutdown) return false;
            InitGeometry();
            m_bIsInited = true;
            return true;
        }
        return false;
    }

    public void Draw(float[] mvpMatrix, float[] eyePos, float[] sun, float[] planetOffset, int iBrightness, int iSaturation) {
        if (m_bShutdown || m_bError) return;

        // Overwrites the third component of the caller's sun array, so the caller sees 1.02 there
        // after the call, and both programs receive that value.
        sun[2] = 1.02f;

        // Settings are scaled by a tenth and capped from above only: brightness 15 gives 1.5 and
        // 25 gives 2.0; saturation 7 gives 0.7 and 12 gives 1.0. Negative inputs pass through
        // unchanged.
        final float fBrightness = Math.min(2.0f, (float) iBrightness / 10.0f);
        final float fSaturation = Math.min(1.0f, (float) iSaturation / 10.0f);

        GLES20.glUseProgram(m_ShaderHandlePlanet);

        // Get shader variables
        final int u_MVPMatrixLoc = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_MVPMatrix");
        // Uniform locations are looked up on every frame rather than cached after linking.
        final int u_BrightnessLoc = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Brightness");
        final int u_SaturationLoc = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Saturation");

        final int u_EyePos = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_EyePos");
        final int u_SunConst = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_SunConst");
        final int u_PlanetOffsetLoc = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_PlanetOffset");

        // The surface map samples from texture unit 0 and the bump map from unit 1, which matches
        // the glUniform1i values set below.
        final int u_TextureMapLoc = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureMap");
        final int u_TextureBumpLoc = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureBump");

        // Pass uniforms
        GLES20.glUniformMatrix4fv(u_MVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(u_BrightnessLoc, fBrightness);
        GLES20.glUniform1f(u_SaturationLoc, fSaturation);
        GLES20.glUniform4fv(u_EyePos, 1, eyePos, 0);
        GLES20.glUniform4fv(u_SunConst, 1, sun, 0);
        GLES20.glUniform4fv(u_PlanetOffsetLoc, 1, planetOffset, 0);

        // Pass texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);
        GLES20.glUniform1i(u_TextureMapLoc, 0);
        // Filtering and wrap settings apply to the texture bound on the active unit, so they are
        // set after each bind and again for unit 1.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);
        GLES20.glUniform1i(u_TextureBumpLoc, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // Pass geometry
        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);

        // Draw atmosphere
        GLES20.glUseProgram(m_ShaderHandleAtm);

        // Get shader variables
        final int u_AtmMvpMatrixLoc = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
        // The atmosphere pass reuses the planet's matrix, lighting and colour inputs but sets no
        // texture sampler.
        final int u_AtmBrightnessLoc = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
        final int u_AtmSaturationLoc = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");
        final int u_AtmEyePos = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
        final int u_AtmSunConst = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
        final int u_AtmPlanetOffsetLoc = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");

        // Pass uniforms
        GLES20.glUniformMatrix4fv(u_AtmMvpMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(u_AtmBrightnessLoc, fBrightness);
        GLES20.glUniform1f(u_AtmSaturationLoc, fSaturation);
        GLES20.glUniform4fv(u_AtmEyePos, 1, eyePos, 0);
        GLES20.glUniform4fv(u_AtmSunConst, 1, sun, 0);
        GLES20.glUniform4fv(u_AtmPlanetOffsetLoc, 1, planetOffset, 0);

        // Unbind textures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Both units are cleared before the atmosphere draw, so no planet texture stays bound for
        // it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Draw atmosphere
        GLES20.glDepthMask(false);
        // With depth writes off and blending on, the shell blends over the planet without writing
        // depth, using whatever blend function is current.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);
        // Restores depth writes and turns blending off, leaving that state as later draws expect.
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Textures are released once their stage ran, also when Init stopped before the shaders, and
     * the programs after a full Init; a later Init loads both again. This must run on the thread
     * that owns the GL context.
     */
    public void onDestroy() {
        if (m_bIsTextureInited) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Both names are deleted in one call; GL ignores zero names, so a handle that is still
            // 0 is harmless here. The fields are not reset afterwards.
            final int[] textureHandles = new int[]{m_TextureDataHandleMap, m_TextureDataHandleBump};
            GLES20.glDeleteTextures(2, textureHandles, 0);
            m_bIsTextureInited = false;
        }
        if (m_bIsInited) {
            // The current program is unbound before the two programs and their shaders are
            // destroyed.
            GLES20.glUseProgram(0);
            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);
            m_bIsInited = false;
        }
    }

    // Stops further initialization and drawing
    public void Shutdown() {
        // Frees nothing by itself; GL objects are released only by onDestroy.
        m_bShutdown = true;
    }

    public void Update(double dt) {
    }
}
