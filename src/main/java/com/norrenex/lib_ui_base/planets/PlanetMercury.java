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

/**
 * The planet class.
 * Renders the mercury planet.
 */
public class PlanetMercury
{
    private volatile boolean m_bShutdown = false;
    private boolean m_bIsInited = false;
    private boolean m_bError = false;
    private boolean m_bIsTextureInited = false;
    private boolean m_bSeparatedAlpha = false;

    // The handles to our shader program.
    private int m_ShaderHandlePlanet;
    private int m_ShaderHandleAtm;

    // The handles to our shaders.
    private int planetVertexShaderHandle;
    private int planetFragmentShaderHandle;

    // The handles to our shaders.
    private int atmVertexShaderHandle;
    private int atmFragmentShaderHandle;

    // Used to hold a reference to our data.
    private int m_TextureDataHandleMap;
    private int m_TextureDataHandleBump;

    // Texture
    private int[] m_iTexMapId;
    private int[] m_iTexBumpId;
    private int[] m_iTexBumpAlphaId;

    // Texture low resolution
    private int[] m_iTexMapIdLow;
    private int[] m_iTexBumpIdLow;
    private int[] m_iTexBumpAlphaIdLow;

    // Context
    private final Context m_ActivityContext;

    // Low resolution mode flag
    private boolean m_bLowResMode;

    // Texture members
    private final TextureMemMgr m_MemMgr;
    private final TextureHelper m_TextureHelper;

    // Shared objects references
    private final GeometryMgr m_GeometryMgr;

    // Shared objects ids
    private int m_VBO;
    private int m_IBO;
    private int m_iIndexCount;


    /**
     * Initialize the model data.
     * @param pActivityContext  app context
     * @param pbLowResMode      low resolution mode flag
     * @param pMemMgr           texture memory manager
     * @param pTextureHelper    texture helper instance
     * @param pGeometryMgr      geometry manager with shared vbo/ibo
     */
    public PlanetMercury(final Context pActivityContext, boolean pbLowResMode, final TextureMemMgr pMemMgr, final TextureHelper pTextureHelper, final GeometryMgr pGeometryMgr)
    {
        this.m_ActivityContext = pActivityContext;
        this.m_bLowResMode = pbLowResMode;
        this.m_MemMgr = pMemMgr;
        this.m_TextureHelper = pTextureHelper;
        this.m_GeometryMgr = pGeometryMgr;
    }

    public boolean isError()
    {
        return m_bError;
    }

    /**
     * Set planet textures low res
     */
    public void SetTextureIdLow(int pTexMapIdLow[], int pTexBumpIdLow[])
    {
        m_iTexMapIdLow = pTexMapIdLow;
        m_iTexBumpIdLow = pTexBumpIdLow;
    }

    /**
     * Set planet textures low res with separate alpha
     */
    public void SetTextureIdLow(int pTexMapIdLow[], int pTexBumpIdLow[], int pTexBumpAlphaIdLow[])
    {
        m_iTexMapIdLow = pTexMapIdLow;
        m_iTexBumpIdLow = pTexBumpIdLow;
        m_iTexBumpAlphaIdLow = pTexBumpAlphaIdLow;

        // This setter also switches texture loading to the separated-alpha path for both
        // resolutions. The two-array setters never clear the flag.
        m_bSeparatedAlpha = true;
    }

    /**
     * Set planet textures resource ids
     */
    public void SetTextureId(int pTexMapId[], int pTexBumpId[])
    {
        m_iTexMapId = pTexMapId;
        m_iTexBumpId = pTexBumpId;
    }

    /**
     * Set planet textures resource ids with separate alpha
     */
    public void SetTextureId(int pTexMapId[], int pTexBumpId[], int pTexBumpAlphaId[])
    {
        m_iTexMapId = pTexMapId;
        m_iTexBumpId = pTexBumpId;
        m_iTexBumpAlphaId = pTexBumpAlphaId;

        // This switches loading to the separated-alpha path, as the low-resolution setter does.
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
     * Loads planet textures
     */
    private void InitTextures(final boolean pbLowRes)
    {
        // The shared memory manager is used only when its lock is taken. Otherwise a private
        // manager is built for this call, and Unlock in finally runs only when Lock succeeded.
        boolean bIsLock = false;
        try
        {
            bIsLock = m_MemMgr.Lock();
            TextureMemMgr lMemMgr = m_MemMgr;

            // create local memory manager
            if (!bIsLock)
            {
                CrashLog.Log("Mercury - InitTextures - Use local allocation");
                lMemMgr = new TextureMemMgr();

                if (pbLowRes)
                {
                    // Low-memory mode must be enabled before Init for it to affect the local
                    // manager.
                    lMemMgr.EnableLowMem();
                }
                lMemMgr.Init();
                if (!lMemMgr.IsInited())
                {
                    m_bError = true;
                    return;
                }
            }

            // load planet textures
            // Planet low resolution textures
            if (pbLowRes == true)
            {
                // Check thread state before allocating textures
                if (m_bShutdown)
                {
                    return;
                }

                // Check if need separate texture alpha
                if (m_bSeparatedAlpha)
                {
                    // Upload texture map
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, true, false, lMemMgr);

                    // Check if thread shutting down
                    if (m_bShutdown)
                    {
                        return;
                    }

                    // Upload texture bump with separated alpha
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, m_iTexBumpAlphaIdLow, false, lMemMgr);
                }
                // Use bump alpha
                else
                {
                    // Upload texture map
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, false, false);

                    // Check if thread shutting down
                    if (m_bShutdown)
                    {
                        return;
                    }

                    // Upload texture bump with ETC2 alpha
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, true, false);
                }
            }
            // Planet high resolution textures
            else
            {
                // Check thread state before allocating textures
                if (m_bShutdown)
                {
                    return;
                }

                // Check if need separate texture alpha
                if (m_bSeparatedAlpha)
                {
                    // Upload texture map
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, true, false, lMemMgr);

                    // Check if thread shutting down
                    if (m_bShutdown)
                    {
                        return;
                    }

                    // Upload texture bump with separated alpha
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, m_iTexBumpAlphaId, false, lMemMgr);
                }
                else
                {
                    // Upload texture map
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, false, false);

                    // Check if thread shutting down
                    if (m_bShutdown)
                    {
                        return;
                    }

                    // Upload texture bump
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, true, false);
                }
            }

            // Check upload has successful
            if (m_TextureDataHandleMap == 0 || m_TextureDataHandleBump == 0)
            {
                m_bError = true;
                int iTexturesDeleteList[] = new int[1];
                if (m_TextureDataHandleBump != 0)
                {
                    iTexturesDeleteList[0] = m_TextureDataHandleBump;
                    GLES20.glDeleteTextures(1, iTexturesDeleteList, 0);
                    m_TextureDataHandleBump = 0;
                }
                if (m_TextureDataHandleMap != 0)
                {
                    iTexturesDeleteList[0] = m_TextureDataHandleMap;
                    GLES20.glDeleteTextures(1, iTexturesDeleteList, 0);
                    m_TextureDataHandleMap = 0;
                }
            }
        }
        catch (OutOfMemoryError error)
        {
            m_bError = true;
        }
        catch (Exception error)
        {
            m_bError = true;
        }
        finally
        {
            if (bIsLock)
            {
                m_MemMgr.Unlock();
            }
        }
    }

    /**
     * Helper function to compile the planet shader.
     */
    private void InitPlanetShader()
    {
        // Load shaders in a String, then parse into a handle.
        String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mercury_planet_vertex_shader);
        String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mercury_planet_fragment_shader);

        planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        // The attribute names are bound to locations in this order. It must match the vertex
        // layout used by DrawTangentSphere.
        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandle, new String[]{"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    /**
     * Helper function to compile the atmosphere shader.
     */
    private void InitAtmShader()
    {
        // Load shaders in a String, then parse into a handle.
        String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mercury_atm_vertex_shader);
        String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.mercury_atm_fragment_shader);

        atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle, atmFragmentShaderHandle, new String[]{"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    /**
     * Get references to shared vbo/ibo objects.
     */
    private void InitGeometry()
    {
        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();
    }

    /**
     * Initialize renderer. Load all planet data.
     */
    public boolean Init()
    {
        // Check thread shutdown state
        if (m_bShutdown)
        {
            return false;
        }
        // The error flag is cleared on each attempt, so an earlier failure does not block a retry.
        m_bError = false;

        // Init planet textures
        if (!m_bIsTextureInited)
        {
            CrashLog.Log("Planet Mercury - InitTextures");
            InitTextures(m_bLowResMode);
            if (m_bError)
            {
                return false;
            }
            m_bIsTextureInited = true;
        }

        // Shaders are compiled only after the textures succeed, because an early return above
        // skips this block.
        if (!m_bIsInited)
        {
            CrashLog.Log("Planet Mercury - InitOther");
            // Check thread shutdown state
            if (m_bShutdown)
            {
                return false;
            }

            // Init planet shader
            InitPlanetShader();
            // Init atm shader
            InitAtmShader();
            // Check thread shutdown state
            if (m_bShutdown)
            {
                return false;
            }
            // Init geometry
            InitGeometry();

            // Geometry comes from the shared manager and is not owned here, so onDestroy deletes
            // only textures and shaders.
            m_bIsInited = true;
            return true;
        }
        return false;
    }

    /**
     * Draws a planet.
     *
     * @param pMVPMatrix to project world space into eye space.
     */
    public void Draw(final float[] pMVPMatrix, final float[] pEyePosWorld, float[] pSunConst, float[] pPlanetOffset, int pBrightness, int pSaturation)
    {
        // Check thread shutdown state
        if (m_bShutdown || m_bError)
        {
            return;
        }

        // Fix pSunConst.z for scene planet
        pSunConst[2] = 1.02f;

        // The integer settings are divided by ten and clamped only from above: brightness 15 gives
        // 1.5, 25 gives 2.0. Negative inputs pass through unclamped.
        float fBrightness = pBrightness / 10.0f;
        fBrightness = Math.min(2.0f, fBrightness);

        // Saturation is capped at 1.0, so 7 gives 0.7 and 12 gives 1.0.
        float fSaturation = pSaturation / 10.0f;
        fSaturation = Math.min(1.0f, fSaturation);

        // Accessing OpenGL shader program
        GLES20.glUseProgram(m_ShaderHandlePlanet);

        // Uniforms setup ++
        // Getting handles to uniforms
        final int Handle_uMVPMatrix = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_MVPMatrix");
        final int Handle_uBrightness = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Brightness");
        final int Handle_uSaturation = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Saturation");
        final int Handle_uEyePosWorld = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_EyePos");
        final int Handle_uSunConst = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_SunConst");
        final int Handle_uPlanetOffset = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_PlanetOffset");
        final int Handle_uTextureMap = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureMap");
        final int Handle_uTextureBump = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureBump");
        // Uploading merged MVP matrix
        GLES20.glUniformMatrix4fv(Handle_uMVPMatrix, 1, false, pMVPMatrix, 0);
        // Uploading brightness level
        GLES20.glUniform1f(Handle_uBrightness, fBrightness);
        // Uploading saturation level
        GLES20.glUniform1f(Handle_uSaturation, fSaturation);
        // Uploading eye position in world space
        GLES20.glUniform4fv(Handle_uEyePosWorld, 1, pEyePosWorld, 0);
        // Uploading planet to galaxy linear dimensions scaling constants
        GLES20.glUniform4fv(Handle_uSunConst, 1, pSunConst, 0);
        // Uploading Planet position in galaxy
        GLES20.glUniform4fv(Handle_uPlanetOffset, 1, pPlanetOffset, 0);
        // Uniforms setup --

        // Multitexturing initialization ++
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);
        GLES20.glUniform1i(Handle_uTextureMap, 0);
        // Using linear filtering.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        // Repeat texture.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);
        GLES20.glUniform1i(Handle_uTextureBump, 1);
        // Using linear filtering.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        // Repeat texture.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        // Multitexturing initialization --

        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 14 * 4);

        // Accessing OpenGL shader program ----------------------------------------------------------
        GLES20.glUseProgram(m_ShaderHandleAtm);

        // Uniforms setup ++
        // Getting handles to uniforms
        final int Handle_uMVPMatrix_Atm = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
        final int Handle_uBrightness_Atm = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
        final int Handle_uSaturation_Atm = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");
        final int Handle_uEyePosWorld_Atm = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
        final int Handle_uSunConst_Atm = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
        final int Handle_uPlanetOffset_Atm = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");
        // Uploading merged MVP matrix
        GLES20.glUniformMatrix4fv(Handle_uMVPMatrix_Atm, 1, false, pMVPMatrix, 0);
        // Uploading brightness level
        GLES20.glUniform1f(Handle_uBrightness_Atm, fBrightness);
        // Uploading saturation level
        GLES20.glUniform1f(Handle_uSaturation_Atm, fSaturation);
        // Uploading eye position in world space
        GLES20.glUniform4fv(Handle_uEyePosWorld_Atm, 1, pEyePosWorld, 0);
        // Uploading planet to galaxy linear dimensions scaling constants
        GLES20.glUniform4fv(Handle_uSunConst_Atm, 1, pSunConst, 0);
        // Uploading Planet position in galaxy
        GLES20.glUniform4fv(Handle_uPlanetOffset_Atm, 1, pPlanetOffset, 0);
        // Uniforms setup --

        // Unbind textures ++
        // Unbind texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Unbind texture unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unbind textures --

        // Disable writing to depth buffer
        GLES20.glDepthMask(false);
        // Enabling alpha transparency
        GLES20.glEnable(GLES20.GL_BLEND);

        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 14 * 4);

        // Enable writing to depth buffer
        GLES20.glDepthMask(true);
        // Disable alpha transparency
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Free resources.
     */
    public void onDestroy()
    {
        // Check if textures have been loaded, also by an Init that stopped before the shaders
        if (m_bIsTextureInited)
        {
            // Deleting texture
            // Unbind any texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            int iTexturesDeleteList[] = {m_TextureDataHandleMap, m_TextureDataHandleBump};
            GLES20.glDeleteTextures(2, iTexturesDeleteList, 0);
            // A later Init loads them again.
            m_bIsTextureInited = false;
        }
        // Check if planet has been initialized
        if (m_bIsInited)
        {
            // Stopping accessing OpenGL shader program.
            GLES20.glUseProgram(0);

            // Deleting OpenGL shader program object.
            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);

            // Resetting the flag makes a second call do nothing.
            m_bIsInited = false;
        }
    }

    /**
     * Handle thread shutdown
     */
    public void Shutdown()
    {
        // The flag is volatile so another thread can set it and the loading and drawing code sees
        // it. Once set, it is never cleared by this class.
        m_bShutdown = true;
    }

    /**
     * Calculating an elapsed time from previous frame.
     *
     * @param pElapsedTime The value of elapsed time
     */
    public void Update(double pElapsedTime)
    {
    }
}
