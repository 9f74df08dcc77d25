/*
 * Loads, builds and draws a textured sphere for Venus with OpenGL ES 2.0, then draws a blended
 * atmosphere shell over it. Callers first hand over texture resource id arrays through the
 * SetTextureId and SetTextureIdLow setters. Init then loads the map, bump and cloud textures,
 * compiles the two shader programs, and takes the shared sphere buffers from GeometryMgr. Each
 * frame, Update moves a cloud offset and Draw renders the planet pass followed by the atmosphere
 * pass. onDestroy frees the textures and programs, and the volatile shutdown flag makes pending
 * loading and drawing stop early.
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

public class PlanetVenus
{
    /**
     * Context handed to the raw resource reader and to the texture loaders.
     */
    private final Context m_ActivityContext;

    /**
     * Becomes true only after both shader programs and the geometry are set up; it gates the
     * second stage of Init and the program deletion in onDestroy.
     */
    private boolean m_bIsInited = false;
    private int m_ShaderHandlePlanet;
    private int m_ShaderHandleAtm;
    private int m_VBO;
    private int m_IBO;
    private int m_iIndexCount;
    /**
     * Set by any texture loading failure or caught throwable in InitTextures. Init clears it at
     * its start, and while it is set Draw returns without issuing any GL call.
     */
    private boolean m_bError = false;
    /**
     * GL texture names, where zero means not loaded; a partial load failure deletes the nonzero
     * ones and zeroes all three.
     */
    private int m_TextureDataHandleMap;
    private int m_TextureDataHandleBump;
    private int m_TextureDataHandleCloud;
    /**
     * Shader object handles are kept so that onDestroy can detach and delete them together with
     * their programs.
     */
    private int planetVertexShaderHandle;
    private int planetFragmentShaderHandle;
    private int atmVertexShaderHandle;
    private int atmFragmentShaderHandle;
    /**
     * Becomes true once the texture stage of Init has run without error, so later Init calls skip
     * reloading and onDestroy knows the textures exist.
     */
    private boolean m_bIsTextureInited = false;
    /**
     * Starts at 7 and only decreases through Update; Draw feeds it into the planet vector and
     * derives the three cloud offsets from it.
     */
    private float m_fCloudPosition = 7f;
    /**
     * Chooses the Low id arrays for loading and switches a locally created TextureMemMgr into low
     * memory mode.
     */
    private boolean m_bLowResMode;
    /**
     * Reused on every Draw instead of being allocated per frame; its fourth component stays 0.
     */
    private final float[] m_fCloudPos = new float[4];
    /**
     * Becomes true as soon as either five-argument setter runs and is never reset here, so it
     * chooses the separate-alpha loader for both resolutions.
     */
    private boolean m_bSeparatedAlpha = false;

    /**
     * Resource id arrays for normal resolution, read only when m_bLowResMode is false; each stays
     * null until a setter supplies it.
     */
    private int[] m_iTexMapId;
    private int[] m_iTexBumpId;
    private int[] m_iTexBumpAlphaId;
    private int[] m_iTexCloudId;
    private int[] m_iTexCloudAlphaId;

    /**
     * Resource id arrays for low resolution, read only when m_bLowResMode is true.
     */
    private int[] m_iTexMapIdLow;
    private int[] m_iTexBumpIdLow;
    private int[] m_iTexBumpAlphaIdLow;
    private int[] m_iTexCloudIdLow;
    private int[] m_iTexCloudAlphaIdLow;

    /**
     * Shared texture memory manager; InitTextures tries to lock it and falls back to a private one
     * when the lock fails.
     */
    private final TextureMemMgr m_MemMgr;
    private final TextureHelper m_TextureHelper;
    /**
     * Volatile so that a Shutdown call made on another thread is seen by the next check in Init,
     * InitTextures or Draw.
     */
    private volatile boolean  m_bShutdown = false;

    /**
     * Owner of the sphere vertex and index buffers; onDestroy deletes only textures and programs,
     * never these buffers.
     */
    private final GeometryMgr m_GeometryMgr;

    public PlanetVenus(final Context activityContext, final boolean bLowResMode, final TextureMemMgr memMgr, final TextureHelper textureHelper, final GeometryMgr geometryMgr)
    {
        m_ActivityContext = activityContext;
        m_bLowResMode = bLowResMode;
        m_MemMgr = memMgr;
        m_TextureHelper = textureHelper;
        m_GeometryMgr = geometryMgr;
    }

    /**
     * Returns boolean indicating whether occurred error.
     * @return - boolean indicating whether occurred error.
     */
    public boolean isError() {
        return m_bError;
    }


    /**
     * Leaves m_bSeparatedAlpha unchanged, so a five-argument setter called earlier still selects
     * the separate-alpha loader.
     */
    public void SetTextureIdLow(int[] texMapId, int[] texBumpId, int[] texCloudId)
    {
        m_iTexMapIdLow = texMapId;
        m_iTexBumpIdLow = texBumpId;
        m_iTexCloudIdLow = texCloudId;
    }

    /**
     * Setting the alpha arrays also turns on m_bSeparatedAlpha, which affects the
     * normal-resolution path as well.
     */
    public void SetTextureIdLow(int[] texMapId, int[] texBumpId, int[] texBumpAlphaId, int[] texCloudId, int[] texCloudAlphaId)
    {
        m_iTexMapIdLow = texMapId;
        m_iTexBumpIdLow = texBumpId;
        m_iTexBumpAlphaIdLow = texBumpAlphaId;
        m_iTexCloudIdLow = texCloudId;
        m_iTexCloudAlphaIdLow = texCloudAlphaId;
        m_bSeparatedAlpha = true;
    }

    /**
     * Has to be called before Init whenever low resolution mode is off, because InitTextures
     * passes these arrays directly to the loader.
     */
    public void SetTextureId(int[] texMapId, int[] texBumpId, int[] texCloudId)
    {
        m_iTexMapId = texMapId;
        m_iTexBumpId = texBumpId;
        m_iTexCloudId = texCloudId;
    }

    public void SetTextureId(int[] texMapId, int[] texBumpId, int[] texBumpAlphaId, int[] texCloudId, int[] texCloudAlphaId)
    {
        m_iTexMapId = texMapId;
        m_iTexBumpId = texBumpId;
        m_iTexBumpAlphaId = texBumpAlphaId;
        m_iTexCloudId = texCloudId;
        m_iTexCloudAlphaId = texCloudAlphaId;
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
     * Loads the three textures for the requested resolution. Failures surface only through
     * m_bError, never as a thrown exception.
     */
    private void InitTextures(boolean bLowRes)
    {
        boolean bLocked = false;
        try {
            TextureMemMgr memMgr;
            // When the lock fails, bLocked stays false, so the finally block unlocks only a
            // manager this method actually locked.
            bLocked = m_MemMgr.Lock();
            if (bLocked) {
                memMgr = m_MemMgr;
            } else {
                // Builds a private manager sized for the current mode; if its Init fails, the
                // method stops before any texture is loaded.
                CrashLog.Log( "Venus - InitTextures - Use local allocation");
                memMgr = new TextureMemMgr();
                if (bLowRes) {
                    memMgr.EnableLowMem();
                }
                memMgr.Init();
                if (!memMgr.IsInited()) {
                    m_bError = true;
                    return;
                }
            }

            // With separate alpha, the bump and cloud textures are loaded from a colour array plus
            // an alpha array; without it, all three go through the ETC2 loader.
            boolean bTextureAlphaMap = m_bSeparatedAlpha;
            int[] texturesDelMap = new int[1];
            if (bLowRes) {
                // Retrieve our image from resources.
                if (bTextureAlphaMap) {
                    // Each load is preceded by a shutdown check, so Shutdown aborts the sequence
                    // between textures and leaves the rest of the handles unchanged.
                    if (!m_bShutdown)
                        m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, true, false, memMgr);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, m_iTexBumpAlphaIdLow, false, memMgr);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleCloud = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexCloudIdLow, m_iTexCloudAlphaIdLow, false, memMgr);
                    else
                        return;
                } else {
                    if (!m_bShutdown)
                        m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, false, false);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, true, false);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleCloud = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexCloudIdLow, true, false);
                    else
                        return;
                }
            } else {
                if (bTextureAlphaMap) {
                    if (!m_bShutdown)
                        m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, true, false, memMgr);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, m_iTexBumpAlphaId, false, memMgr);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleCloud = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexCloudId, m_iTexCloudAlphaId, false, memMgr);
                    else
                        return;
                } else {
                    if (!m_bShutdown)
                        m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, false, false);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, true, false);
                    else
                        return;
                    if (!m_bShutdown)
                        m_TextureDataHandleCloud = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexCloudId, true, false);
                    else
                        return;
                }
            }
            // When one of the three loads fails, the successful ones are deleted too, so no
            // texture is left half-initialised. For example, if map and bump load but the cloud
            // handle is 0, the bump and map textures are deleted and zeroed.
            if (m_TextureDataHandleMap == 0  || m_TextureDataHandleBump == 0 || m_TextureDataHandleCloud == 0) {
                m_bError = true;
                if (m_TextureDataHandleCloud != 0) {
                    texturesDelMap[0] = m_TextureDataHandleCloud;
                    GLES20.glDeleteTextures(1, texturesDelMap, 0);
                    m_TextureDataHandleCloud = 0;
                }
                if (m_TextureDataHandleBump != 0) {
                    texturesDelMap[0] = m_TextureDataHandleBump;
                    GLES20.glDeleteTextures(1, texturesDelMap, 0);
                    m_TextureDataHandleBump = 0;
                }

                if (m_TextureDataHandleMap != 0) {
                    texturesDelMap[0] = m_TextureDataHandleMap;
                    GLES20.glDeleteTextures(1, texturesDelMap, 0);
                    m_TextureDataHandleMap = 0;
                }
            }

        } catch (OutOfMemoryError outOfMemoryError) {
            m_bError = true;
        } catch (Exception exception) {
            m_bError = true;
        } finally {
            if (bLocked) {
                m_MemMgr.Unlock();
            }
        }
    }

    /**
     * Reads the planet shader sources from raw resources, compiles them, and links the result into
     * m_ShaderHandlePlanet, binding the five named vertex attributes.
     */
    private void InitPlanetShader()
    {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.venus_planet_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.venus_planet_fragment_shader);

        planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandle, new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    private void InitAtmShader()
    {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.venus_atm_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.venus_atm_fragment_shader);

        atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        // The atmosphere program gets the same five attribute names as the planet program, and
        // Draw feeds both from the same sphere buffers.
        m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle, atmFragmentShaderHandle, new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    /**
     * Borrows the tangent sphere buffers and the index count that the tangent-sphere draw calls in
     * Draw use.
     */
    private void InitGeometry()
    {
        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();
    }


    /**
     * Runs in two stages, textures first and then shaders with geometry, and returns true only on
     * the call that completes the second stage.
     */
    public boolean Init()
    {
        if (m_bShutdown)
            return false;
        m_bError = false;
        // Once the textures are loaded this stage is skipped, so a retry after a failure in a
        // later stage does not load them again.
        if (!m_bIsTextureInited) {
            CrashLog.Log( "Planet Venus - InitTextures");
            InitTextures(m_bLowResMode);
            if (m_bError)
                return false;
            m_bIsTextureInited = true;
        }

        // The shutdown checks around shader creation let Init stop before any program is built, or
        // before the geometry is attached.
        if (!m_bIsInited) {
            CrashLog.Log( "Planet Venus - InitOther");
            if (m_bShutdown)
                return false;
            InitPlanetShader();
            InitAtmShader();
            if (m_bShutdown)
                return false;
            InitGeometry();
            m_bIsInited = true;
            return true;
        }
        // Also reached when everything is already initialised, so a false return does not always
        // mean failure; isError tells the cases apart.
        return false;
    }

    public void Update(double dt) {
        // The cloud position falls linearly with dt. For example, dt = 60000 lowers it by about
        // 1.73. Starting from 7, it reaches zero after roughly 242,000 units of dt.
        m_fCloudPosition -= 2.888889e-5f * dt;
    }


    /**
     * Draws the planet and its atmosphere.
     *
     * @param aObjectMatrix The currently calculated projection and view matrix.
     */
    public void Draw(final float[] aObjectMatrix, final float[] aViewFromObjectVector, final float[] aSunVector, final float[] aPlanetVector, final int brightness, final int saturation)
    {
        int iShaderHandle;
        int iMatrixHandle;
        int iBrightnessHandle;
        int iSaturationHandle;
        int iEyePosHandle;
        int iSunConstHandle;
        final int iCloudPosHandle;
        int iPlanetOffsetHandle;
        final int iTextureMapUniformHandle;
        final int iTextureBumpUniformHandle;
        final int iTextureCloudUniformHandle;

        // After Shutdown or a texture error the method issues no GL calls, including no
        // glUseProgram.
        if (m_bShutdown)
            return;
        if (m_bError)
            return;
        // Writes into the caller's arrays: the cloud position goes into aPlanetVector[3] and
        // aSunVector[2] is forced to 1.03. Both arrays need at least four elements, since each is
        // uploaded as a vec4.
        aPlanetVector[3] = m_fCloudPosition;
        aSunVector[2] = 1.03f;
        // Multiplication and remainder are evaluated left to right, giving a fractional offset.
        // Starting from 7, the three values are about 0.3, 0.9 and 0.1. Once the position falls
        // below zero, Java's float remainder keeps the sign, so the offsets lie in (-1, 0].
        m_fCloudPos[0] = 3.9f * m_fCloudPosition % 1.f;
        m_fCloudPos[1] = 4.7f * m_fCloudPosition % 1.f;
        m_fCloudPos[2] = 7.3f * m_fCloudPosition % 1.f;
        m_fCloudPos[3] = 0.0f;

        // Only the upper ends are clamped. Brightness 15 becomes 1.5 and 30 becomes 2, while
        // saturation 5 becomes 0.5 and any value above 10 becomes 1.
        float fBrightness = Math.min(2.f, brightness / 10.f);
        float fSaturation = Math.min(1.f, saturation / 10.f);

        GLES20.glUseProgram(m_ShaderHandlePlanet);
        iShaderHandle = m_ShaderHandlePlanet;
        // Uniform locations are looked up by name on every call. A name missing from the program
        // returns -1, and uploads to -1 are ignored by GL.
        iMatrixHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_MVPMatrix");
        iBrightnessHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_Brightness");
        iSaturationHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_Saturation");
        iEyePosHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_EyePos");
        iSunConstHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_SunConst");
        iCloudPosHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_CloudPosition");
        iPlanetOffsetHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_PlanetOffset");
        iTextureMapUniformHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_TextureMap");
        iTextureBumpUniformHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_TextureBump");
        iTextureCloudUniformHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_TextureCloud");
        GLES20.glUniformMatrix4fv(iMatrixHandle, 1, false, aObjectMatrix, 0);
        GLES20.glUniform1f(iBrightnessHandle, fBrightness);
        GLES20.glUniform1f(iSaturationHandle, fSaturation);
        GLES20.glUniform4fv(iEyePosHandle, 1, aViewFromObjectVector, 0);
        GLES20.glUniform4fv(iSunConstHandle, 1, aSunVector, 0);
        GLES20.glUniform4fv(iCloudPosHandle, 1, m_fCloudPos, 0);
        GLES20.glUniform4fv(iPlanetOffsetHandle, 1, aPlanetVector, 0);
        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(iTextureMapUniformHandle, 0);
        // These parameters apply to the texture currently bound on the active unit, so they have
        // to follow the glBindTexture call for that unit.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // Set the active texture unit to texture unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
        GLES20.glUniform1i(iTextureBumpUniformHandle, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // Set the active texture unit to texture unit 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleCloud);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 2.
        GLES20.glUniform1i(iTextureCloudUniformHandle, 2);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // First pass: draws the lit, textured planet with depth writes still enabled.
        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);
        GLES20.glUseProgram(m_ShaderHandleAtm);

        iShaderHandle = m_ShaderHandleAtm;

        // The atmosphere program gets no cloud position or sampler uniforms; it shares the matrix,
        // light, eye and offset values with the planet pass.
        iMatrixHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_MVPMatrix");
        iBrightnessHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_Brightness");
        iSaturationHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_Saturation");
        iEyePosHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_EyePos");
        iSunConstHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_SunConst");
        iPlanetOffsetHandle = GLES20.glGetUniformLocation(iShaderHandle, "u_PlanetOffset");
        GLES20.glUniformMatrix4fv(iMatrixHandle, 1, false, aObjectMatrix, 0);
        GLES20.glUniform1f(iBrightnessHandle, fBrightness);
        GLES20.glUniform1f(iSaturationHandle, fSaturation);
        GLES20.glUniform4fv(iEyePosHandle, 1, aViewFromObjectVector, 0);
        GLES20.glUniform4fv(iSunConstHandle, 1, aSunVector, 0);
        GLES20.glUniform4fv(iPlanetOffsetHandle, 1, aPlanetVector, 0);

        // Unbinds the three planet textures from units 0 to 2 before the atmosphere draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The atmosphere shell is blended and does not write depth, so it neither hides later
        // geometry nor overwrites the planet's depth values.
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);
        // Restores depth writes and disables blending so that later draws start from the default
        // state.
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * It deletes the three textures once their stage ran, also when Init stopped before the
     * shaders, and both programs after full initialisation, then clears each flag so Init can
     * load the textures and build the shaders again. GL deletion treats zero names as no-ops.
     */
    public void onDestroy()
    {
        if (m_bIsTextureInited)
        {
            final int[] aiTextures = new int[3];
            // Unbinds from the currently active unit before the three names are deleted in one
            // call.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            aiTextures[0] = m_TextureDataHandleMap;
            aiTextures[1] = m_TextureDataHandleBump;
            aiTextures[2] = m_TextureDataHandleCloud;
            GLES20.glDeleteTextures(3, aiTextures, 0);
            m_bIsTextureInited = false;
        }
        if (m_bIsInited)
        {
            // Clears the current program before both programs and their shader objects are
            // destroyed.
            GLES20.glUseProgram(0);
            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);
            m_bIsInited = false;
        }
    }

    public void Shutdown()
    {
        // Nothing in this class clears the flag, so after Shutdown, Init always returns false and
        // Draw draws nothing.
        m_bShutdown = true;
    }
}
