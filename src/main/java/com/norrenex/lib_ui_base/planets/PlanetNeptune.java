/*
 * Draws a planet as a bump-mapped textured sphere, then a blended atmosphere shell over the same
 * sphere, then a ring, each with its own GL program. Init works in two stages that each set their
 * own flag, so a repeated call skips a stage that has already finished: textures first, then
 * shaders and the geometry handles borrowed from GeometryMgr. The texture resource ids must be
 * supplied through SetTextureId or SetTextureIdLow before Init. Update moves a cloud offset that
 * Draw turns into uniforms, and onDestroy frees the textures and programs so a later Init can
 * rebuild them. Shutdown sets a volatile flag that stops loading and drawing.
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

public class PlanetNeptune {
    /**
     * Volatile because another thread may set it through Shutdown. It is read before each slow
     * step of Init and InitTextures and at the start of Draw. Nothing clears it, so once set the
     * object stays inert.
     */
    private volatile boolean m_bShutdown = false;

    /**
     * Set once the shaders and geometry are ready. onDestroy deletes the programs only while it is
     * true.
     */
    private boolean m_bIsInited = false;
    /**
     * Init clears it at its start and the texture stage sets it on failure. Draw does nothing
     * while it is set.
     */
    private boolean m_bError = false;
    private boolean m_bIsTextureInited = false;
    /**
     * Picks the Low id arrays over the normal ones in InitTextures.
     */
    private boolean m_bLowResMode;

    private final TextureMemMgr m_MemMgr;
    private final TextureHelper m_TextureHelper;
    private final GeometryMgr m_GeometryMgr;

    /**
     * These handles come from the shared GeometryMgr. onDestroy does not delete them, so the
     * buffers stay owned by that manager.
     */
    private int m_iIndexCount;
    private int m_VBO;
    private int m_IBO;

    private int m_iRingIndexCount;
    private int m_VBORing;
    private int m_IBORing;

    /**
     * GL texture names returned by TextureHelper. Zero means the load failed or never ran.
     */
    private int m_TextureDataHandleMap;
    private int m_TextureDataHandleBump;
    private int m_TextureDataHandleRing;

    /**
     * Resource id arrays are stored by reference exactly as the setters receive them, then handed
     * to TextureHelper.
     */
    private int m_iTexMapId[];
    private int m_iTexBumpId[];
    private int m_iTexRingId[];

    private int m_iTexMapIdLow[];
    private int m_iTexBumpIdLow[];
    private int m_iTexRingIdLow[];

    /**
     * These are read only when m_bSeparatedAlpha is true, which switches loading to the
     * loadTexture overload that takes separate colour and alpha resources.
     */
    private int m_iTexMapAlphaId[];
    private int m_iTexRingAlphaId[];

    private int m_iTexMapAlphaIdLow[];
    private int m_iTexRingAlphaIdLow[];

    private int m_ShaderHandlePlanet;
    private int m_ShaderHandleAtm;
    private int m_ShaderHandleRing;
    private int planetVertexShaderHandle;
    private int planetFragmentShaderHandle;
    private int atmVertexShaderHandle;
    private int atmFragmentShaderHandle;
    private int ringVertexShaderHandle;
    private int ringFragmentShaderHandle;
    /**
     * Starts at 7.0 and only decreases, through Update. Draw reads it each frame.
     */
    private float m_fCloudPosition = 7.0f;
    /**
     * Reused on every frame so Draw allocates no array for the cloud uniform.
     */
    private final float m_fCloudPos[] = new float[4];

    /**
     * Only the five-argument setters set this, and nothing resets it. It selects loadTexture over
     * loadETC2Texture for every texture.
     */
    private boolean m_bSeparatedAlpha = false;

    private final Context m_ActivityContext;

    public PlanetNeptune(Context ActivityContext, boolean bLowResMode, TextureMemMgr MemMgr, TextureHelper TextureHelper, GeometryMgr GeometryMgr)
    {
        m_ActivityContext = ActivityContext;
        m_bLowResMode = bLowResMode;
        m_MemMgr = MemMgr;
        m_TextureHelper = TextureHelper;
        m_GeometryMgr = GeometryMgr;
    }

    public boolean isError()
    {
        return m_bError;
    }

    /**
     * Leaves m_bSeparatedAlpha as it is, so after an earlier five-argument call the alpha path
     * stays on and reads the stale alpha arrays.
     */
    public void SetTextureIdLow(int iTexMapId[], int iTexBumpId[], int iTexRingId[])
    {
        m_iTexMapIdLow = iTexMapId;
        m_iTexBumpIdLow = iTexBumpId;
        m_iTexRingIdLow = iTexRingId;
    }

    public void SetTextureIdLow(int iTexMapId[], int iTexAlphaMapId[], int iTexBumpId[], int iTexRingId[], int iTexAlphaRingId[])
    {
        m_iTexMapIdLow = iTexMapId;
        m_iTexMapAlphaIdLow = iTexAlphaMapId;
        m_iTexBumpIdLow = iTexBumpId;
        m_iTexRingIdLow = iTexRingId;
        m_iTexRingAlphaIdLow = iTexAlphaRingId;
        m_bSeparatedAlpha = true;
    }

    public void SetTextureId(int iTexMapId[], int iTexBumpId[], int iTexRingId[])
    {
        m_iTexMapId = iTexMapId;
        m_iTexBumpId = iTexBumpId;
        m_iTexRingId = iTexRingId;
    }

    public void SetTextureId(int iTexMapId[], int iTexAlphaMapId[], int iTexBumpId[], int iTexRingId[], int iTexAlphaRingId[])
    {
        m_iTexMapId = iTexMapId;
        m_iTexMapAlphaId = iTexAlphaMapId;
        m_iTexBumpId = iTexBumpId;
        m_iTexRingId = iTexRingId;
        m_iTexRingAlphaId = iTexAlphaRingId;
        m_bSeparatedAlpha = true;
    }

    public boolean IsTexturesInited()
    {
        return m_bIsTextureInited;
    }

    public boolean IsInited()
    {
        return m_bIsInited;
    }

    /**
     * Loads map, bump and ring textures from either the low or the normal id set. It records a
     * failure in m_bError instead of throwing, and Init reads that flag. It prefers the shared
     * allocator. If the lock is not granted, it builds and initialises a private allocator that
     * lives only for this call.
     */
    private void InitTextures(boolean bLowMem)
    {
        boolean bLocked = false;

        try
        {
            // Lock may return false. bLocked then stays false, and the finally block knows not to
            // unlock.
            bLocked = m_MemMgr.Lock();
            TextureMemMgr MemMgr = m_MemMgr;

            // Shared allocator is busy: use a private one instead
            if(!bLocked)
            {
                CrashLog.Log("Neptune - InitTextures - Use local allocation");
                // The allocator chosen here is used only by the loadTexture calls. The ETC2 calls
                // never receive it.
                MemMgr = new TextureMemMgr();

                if(bLowMem)
                    MemMgr.EnableLowMem();

                MemMgr.Init();

                // If the private allocator fails to initialise, loading stops before any texture
                // is made, so there is nothing to release.
                if(!MemMgr.IsInited())
                {
                    m_bError = true;
                    return;
                }
            }

            if(bLowMem)
            {
                // Each texture load can take a while, so the shutdown flag is checked before every
                // load. An early return leaves m_bError false, so Init still sets m_bIsTextureInited
                // and then returns false at its next shutdown test.
                if(m_bShutdown)
                    return;

                if(!m_bSeparatedAlpha)
                {
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, true, false);

                    if(m_bShutdown)
                        return;

                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, false, false);

                    if(m_bShutdown)
                        return;

                    m_TextureDataHandleRing = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexRingIdLow, true, false);
                }
                else
                {
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, m_iTexMapAlphaIdLow, false, MemMgr);

                    if(m_bShutdown)
                        return;

                    // The bump map uses the loadTexture overload that takes a flag instead of an
                    // alpha id array, even in alpha mode.
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, true, false, MemMgr);

                    if(m_bShutdown)
                        return;

                    m_TextureDataHandleRing = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexRingIdLow, m_iTexRingAlphaIdLow, false, MemMgr);
                }
            }
            else
            {
                if(m_bShutdown)
                    return;

                if(!m_bSeparatedAlpha)
                {
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, true, false);

                    if(m_bShutdown)
                        return;

                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, false, false);

                    if(m_bShutdown)
                        return;

                    m_TextureDataHandleRing = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexRingId, true, false);
                }
                else
                {
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, m_iTexMapAlphaId, false, MemMgr);

                    if(m_bShutdown)
                        return;

                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, true, false, MemMgr);

                    if(m_bShutdown)
                        return;

                    m_TextureDataHandleRing = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexRingId, m_iTexRingAlphaId, false, MemMgr);
                }
            }

            // All three textures are needed, so any zero handle fails the stage and the others are
            // deleted and zeroed. Example: map and bump load but the ring returns 0, so bump and
            // map are deleted, all three handles end at 0 and m_bError is true. A shutdown return
            // taken earlier skips this check.
            if((m_TextureDataHandleMap == 0) || (m_TextureDataHandleBump == 0) || (m_TextureDataHandleRing == 0))
            {
                m_bError = true;

                final int[] buffers = new int[1];

                if(m_TextureDataHandleRing != 0)
                {
                    buffers[0] = m_TextureDataHandleRing;
                    GLES20.glDeleteTextures(1, buffers, 0);
                    m_TextureDataHandleRing = 0;
                }

                if(m_TextureDataHandleBump != 0)
                {
                    buffers[0] = m_TextureDataHandleBump;
                    GLES20.glDeleteTextures(1, buffers, 0);
                    m_TextureDataHandleBump = 0;
                }

                if(m_TextureDataHandleMap != 0)
                {
                    buffers[0] = m_TextureDataHandleMap;
                    GLES20.glDeleteTextures(1, buffers, 0);
                    m_TextureDataHandleMap = 0;
                }
            }
        }
        catch(OutOfMemoryError err)
        {
            m_bError = true;
        }
        catch(Exception ex)
        {
            m_bError = true;
        }
        finally
        {
            // Only the shared lock is released. The private allocator needs no unlock.
            if(bLocked)
                m_MemMgr.Unlock();
        }
    }

    /**
     * Reads both shader sources from raw resources, compiles them and links the planet program.
     * The string array is the list of attribute names handed to the linker with the program. The
     * atmosphere program uses the same five names. The ring program takes only the first three and
     * has no tangent or binormal.
     */
    private void InitPlanetShader()
    {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.neptune_planet_vertex_shader);
        final String fragShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.neptune_planet_fragment_shader);

        planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragShader);

        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandle,
                new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    private void InitAtmShader()
    {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.neptune_atm_vertex_shader);
        final String fragShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.neptune_atm_fragment_shader);

        atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragShader);

        m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle, atmFragmentShaderHandle,
                new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    private void InitRingShader()
    {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.neptune_ring_vertex_shader);
        final String fragShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.neptune_ring_fragment_shader);

        ringVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        ringFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragShader);

        m_ShaderHandleRing = ShaderHelper.createAndLinkProgram(ringVertexShaderHandle, ringFragmentShaderHandle,
            new String[] {"a_Position", "a_Normal", "a_TexCoordinate"});
    }

    private void InitShaders()
    {
        InitPlanetShader();
        InitAtmShader();
        InitRingShader();
    }

    /**
     * Creates no GL objects. It copies shared buffer handles and index counts, and each count must
     * match the buffers it is drawn with.
     */
    private void InitGeometry()
    {
        m_VBORing = m_GeometryMgr.GetVBO_RingNeptune();
        m_IBORing = m_GeometryMgr.GetIBO_Ring();
        m_iRingIndexCount = ShapeBuilder.GetRingIndexCount();

        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();
    }

    /**
     * Returns true only on the call that finishes shaders and geometry. It returns false on
     * shutdown, on a texture error, or when everything is already set up. Example: a first
     * successful call returns true and a second returns false, so readiness should be read from
     * IsInited. If textures loaded on an earlier call but shaders did not, only the second stage
     * runs.
     */
    public boolean Init()
    {
        if(m_bShutdown)
            return false;

        // Clearing the flag here lets a retry after a failed texture load try again, and lets Draw
        // run again once it succeeds.
        m_bError = false;

        if(!m_bIsTextureInited)
        {
            CrashLog.Log("Planet Neptune - InitTextures");
            InitTextures(m_bLowResMode);

            if(m_bError)
                return false;

            m_bIsTextureInited = true;
        }

        if(!m_bIsInited)
        {
            CrashLog.Log("Planet Neptune - InitOther");

            if(m_bShutdown)
                return false;

            InitShaders();

            if(m_bShutdown)
                return false;

            InitGeometry();
            m_bIsInited = true;
            return true;
        }

        return false;
    }

    /**
     * dt is narrowed back to float by the compound assignment. Example: dt = 16 lowers the
     * position by about 0.00046. A full unit of movement takes about 34615 units of dt.
     */
    public void Update(double dt)
    {
        m_fCloudPosition -= (dt * 2.888889e-5f);
    }

    /**
     * Draw writes this into SunConst[2] on every frame.
     */
    private final static float PLANET_OFFSET = 1.05f;

    public void Draw(float[] mvpMatrix, float[] EyePos, float[] SunConst, float[] PlanetParams, int iBrighness, int iSaturation)
    {
        if(m_bShutdown || m_bError)
            return;

        // These writes change the caller's arrays, which keep the values after Draw returns. Both
        // arrays are sent as vec4 uniforms, so each needs at least four elements.
        PlanetParams[3] = m_fCloudPosition;
        SunConst[2] = PLANET_OFFSET;

        // Four layers move at different rates. Java's % keeps the sign of the dividend, so each
        // offset lies in (-1, 1). Example: position 7.0 gives 4.0×7 = 28 → 0, and 4.7×7 = 32.9 →
        // about 0.9. Once the position passes below zero, the offsets turn negative.
        m_fCloudPos[0] = (4.0f * m_fCloudPosition) % 1.0f;
        m_fCloudPos[1] = (4.7f * m_fCloudPosition) % 1.0f;
        m_fCloudPos[2] = (5.5f * m_fCloudPosition) % 1.0f;
        m_fCloudPos[3] = (6.4f * m_fCloudPosition) % 1.0f;

        // The settings are scaled by a tenth and capped, with no lower bound. Example: brightness
        // 15 → 1.5 and 25 → 2.0, while saturation 7 → 0.7 and 14 → 1.0.
        float BrightnessK = Math.min(2.0f, ((float)iBrighness) / 10.0f);
        float SaturationK = Math.min(1.0f, ((float)iSaturation) / 10.0f);

        // Uniform locations are looked up again on every frame rather than cached at Init.
        GLES20.glUseProgram(m_ShaderHandlePlanet);

        final int mvpMatrixHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_MVPMatrix");
        final int BrightnessHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Brightness");
        final int SaturationHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Saturation");
        final int EyePosHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_EyePos");
        final int SunConstHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_SunConst");
        final int CloudPositionHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_CloudPosition");
        final int PlanetOffsetHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_PlanetOffset");
        final int TextureHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureMap");
        final int TextureBumpHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureBump");

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(BrightnessHandle, BrightnessK);
        GLES20.glUniform1f(SaturationHandle, SaturationK);
        GLES20.glUniform4fv(EyePosHandle, 1, EyePos, 0);
        GLES20.glUniform4fv(SunConstHandle, 1, SunConst, 0);
        GLES20.glUniform4fv(CloudPositionHandle, 1, m_fCloudPos, 0);
        GLES20.glUniform4fv(PlanetOffsetHandle, 1, PlanetParams, 0);

        // glTexParameteri acts on the texture bound to the active unit, so the filter and wrap
        // settings are reapplied to each texture right after binding it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);
        GLES20.glUniform1i(TextureHandle, 0);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);
        GLES20.glUniform1i(TextureBumpHandle, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);

        // The atmosphere pass reuses the planet's sphere buffers under its own program and sets no
        // sampler uniform.
        GLES20.glUseProgram(m_ShaderHandleAtm);

        final int mvpMatrixHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
        final int BrightnessHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
        final int SaturationHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");
        final int EyePosHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
        final int SunConstHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
        final int PlanetOffsetHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");

        GLES20.glUniformMatrix4fv(mvpMatrixHandle2, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(BrightnessHandle2, BrightnessK);
        GLES20.glUniform1f(SaturationHandle2, SaturationK);
        GLES20.glUniform4fv(EyePosHandle2, 1, EyePos, 0);
        GLES20.glUniform4fv(SunConstHandle2, 1, SunConst, 0);
        GLES20.glUniform4fv(PlanetOffsetHandle2, 1, PlanetParams, 0);

        // Both units are unbound so the planet textures are not left bound while the atmosphere is
        // drawn.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // With depth writes off, the blended shell does not write depth that could hide the ring
        // drawn next. The blend function is whatever GL state is already current.
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_BLEND);

        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);

        GLES20.glDepthMask(true);

        // GL_BLEND is still enabled from the atmosphere pass, so the ring is blended too.
        GLES20.glUseProgram(m_ShaderHandleRing);

        final int mvpMatrixHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_MVPMatrix");
        final int BrightnessHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_Brightness");
        final int SaturationHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_Saturation");
        final int EyePosHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_EyePos");
        final int SunConstHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_SunConst");
        final int PlanetOffsetHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_PlanetOffset");
        final int TextureHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_TextureMap");

        GLES20.glUniformMatrix4fv(mvpMatrixHandle3, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(BrightnessHandle3, BrightnessK);
        GLES20.glUniform1f(SaturationHandle3, SaturationK);
        GLES20.glUniform4fv(EyePosHandle3, 1, EyePos, 0);
        GLES20.glUniform4fv(SunConstHandle3, 1, SunConst, 0);
        GLES20.glUniform4fv(PlanetOffsetHandle3, 1, PlanetParams, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleRing);
        GLES20.glUniform1i(TextureHandle3, 0);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // Culling is off so that both faces of the ring are drawn.
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        GLHelper.DrawRing(m_VBORing, m_IBORing, m_iRingIndexCount, 32);

        // On exit, blending is disabled and culling is enabled whatever their state was before
        // Draw. Texture unit 0 is left active with the ring texture bound.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    /**
     * Frees the textures once their stage ran and the programs once shaders were built, so a later
     * Init makes both again. It must run on the GL thread while the context is still current.
     */
    public void onDestroy()
    {
        if(m_bIsTextureInited)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // All three names are deleted in one call. GL ignores a zero name, so handles left at
            // 0 by an early shutdown return do no harm.
            int iHandles[] = new int[] {m_TextureDataHandleMap, m_TextureDataHandleBump, m_TextureDataHandleRing};
            GLES20.glDeleteTextures(3, iHandles, 0);
            m_bIsTextureInited = false;
        }
        if(m_bIsInited)
        {
            // The current program is unbound before the three programs and their shaders are
            // destroyed.
            GLES20.glUseProgram(0);

            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleRing, ringVertexShaderHandle, ringFragmentShaderHandle);

            m_bIsInited = false;
        }
    }

    /**
     * Sets the flag only. GL objects stay alive until onDestroy runs on the GL thread.
     */
    public void Shutdown()
    {
        m_bShutdown = true;
    }
}
