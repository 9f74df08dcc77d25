/*
 * Loads, draws and releases a moon body rendered as up to three passes over one shared sphere
 * mesh: an optional satellite sphere, a bump-mapped planet and a blended atmosphere shell. The
 * caller first supplies the texture resource id arrays through the setters, then calls Init, which
 * loads the textures once through the shared TextureMemMgr and afterwards compiles the three
 * programs and fetches the sphere buffers. Draw uses the handles those steps stored, and onDestroy
 * deletes them and clears the flags so a later Init rebuilds everything. Shutdown sets a volatile
 * flag that Init, InitTextures and Draw poll so work stops early.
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

public class PlanetMoon {

    /**
     * Fixed at construction; Init passes it to InitTextures to choose between the full-size id
     * arrays and the Low ones.
     */
    private final boolean m_bLowResMode;
    /**
     * Volatile because Shutdown may be called from another thread while InitTextures is loading;
     * it is never reset, so after Shutdown, Init always returns false and Draw does nothing.
     */
    private volatile boolean m_bShutdown = false;
    /**
     * Set only after the shaders and geometry are ready; separate from m_bIsTextureInited so a
     * retry of Init skips textures that already loaded.
     */
    private boolean m_bIsInited = false;
    /**
     * Cleared at the start of each Init; any failed load, failed local memory manager or thrown
     * error sets it, and Draw skips all work while it is set.
     */
    private boolean m_bError = false;
    private boolean m_bIsTextureInited = false;
    /**
     * Switched on only by the three-argument setters and never switched back, so a later
     * two-argument call keeps the separate-alpha path.
     */
    private boolean m_bSeparatedAlpha = false;
    /**
     * Raw resource id arrays handed straight to TextureHelper; the setters must run before Init,
     * because InitTextures reads them.
     */
    private int[] m_iTexMapId, m_iTexBumpId, m_iTexSatId, m_iTexBumpAlphaId;
    private int[] m_iTexMapIdLow, m_iTexBumpIdLow, m_iTexBumpAlphaIdLow;

    /** This will be used to pass in the texture. */
    private int m_TextureDataHandleMap, m_TextureDataHandleBump, m_TextureDataHandleSat;

    /**
     * Linked program handles, one per draw pass; zero until Init finishes its shader step.
     */
    private int m_ShaderHandlePlanet, m_ShaderHandleAtm, m_ShaderHandleSat;

    /**
     * Per-stage shader handles are kept so onDestroy can hand them to GLHelper.DestroyShader along
     * with their program.
     */
    private int planetVertexShaderHandle, planetFragmentShaderHandle;
    private int atmVertexShaderHandle, atmFragmentShaderHandle;
    private int satVertexShaderHandle, satFragmentShaderHandle;
    /**
     * Buffers come from GeometryMgr and are shared, so onDestroy does not delete them;
     * m_iIndexCount must match the index buffer of the same sphere.
     */
    private int m_VBO, m_IBO, m_iIndexCount;

    private final Context m_ActivityContext;
    private final TextureHelper m_TextureHelper;
    private final GeometryMgr m_GeometryMgr;
    /**
     * Shared allocator that must be locked before use; InitTextures falls back to a private
     * instance when the lock is not granted.
     */
    private final TextureMemMgr m_MemMgr;
    public PlanetMoon(Context context, boolean bLowResMode,TextureMemMgr memMgr,
                      TextureHelper textureHelper, GeometryMgr geometryMgr)
    {
        m_ActivityContext = context;
        m_bLowResMode = bLowResMode;
        m_MemMgr = memMgr;
        m_TextureHelper = textureHelper;
        m_GeometryMgr = geometryMgr;
    }

    public boolean isError ()
    {
        return m_bError;
    }

    /**
     * The satellite texture is loaded in both resolution modes, so this must be set whatever mode
     * is chosen.
     */
    public void SetTextureIdSat (int[] iTexSatId )
    {
        m_iTexSatId = iTexSatId;
    }
    public void SetTextureIdLow (int[] iTexMapIdLow, int[] iTexBumpIdLow  )
    {
        m_iTexMapIdLow = iTexMapIdLow;
        m_iTexBumpIdLow = iTexBumpIdLow;
    }
    /**
     * Low-resolution variant with a separate alpha source for the bump texture; like the full-size
     * version it switches InitTextures to the loadTexture path.
     */
    public void SetTextureIdLow (int[] iTexMapIdLow, int[] iTexBumpIdLow, int[] iTexBumpAlphaIdLow  )
    {
        m_iTexMapIdLow = iTexMapIdLow;
        m_iTexBumpIdLow = iTexBumpIdLow;
        m_iTexBumpAlphaIdLow = iTexBumpAlphaIdLow;
        m_bSeparatedAlpha = true;
    }
    public void SetTextureId (int[] iTexMapId, int[] iTexBumpId )
    {
        m_iTexMapId = iTexMapId;
        m_iTexBumpId = iTexBumpId;
    }
    public void SetTextureId (int[] iTexMapId, int[] iTexBumpId, int[] iTexBumpAlphaId )
    {
        m_iTexMapId = iTexMapId;
        m_iTexBumpId = iTexBumpId;
        m_iTexBumpAlphaId = iTexBumpAlphaId;
        m_bSeparatedAlpha = true;
    }

    public boolean IsTexturesInited ()
    {
        return m_bIsTextureInited;
    }
    public boolean IsInited ()
    {
        return m_bIsInited;
    }

    /**
     * Initialize the texture.
     *
     */
    private void InitTextures(boolean bLowMem) {
        // Tracks whether the shared manager was really locked, so the finally block unlocks it
        // only in that case, including on the early returns below.
        boolean bIsMemLocked = false;
        try {
            bIsMemLocked = m_MemMgr.Lock();
            TextureMemMgr memMgr = m_MemMgr;
            // When the shared manager is busy, a private one is built and initialised with the
            // same low-memory setting; if it cannot initialise, loading aborts with m_bError set.
            if (!bIsMemLocked) {
                CrashLog.Log("Moon - InitTextures - Use local allocation");
                memMgr = new TextureMemMgr();
                if (bLowMem) {
                    memMgr.EnableLowMem ();
                }
                memMgr.Init ();
                if (!memMgr.IsInited ())
                {
                    m_bError = true;
                    return;
                }
            }
            m_TextureDataHandleSat = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexSatId, true, false, memMgr);
            // Four paths follow: resolution picks the id arrays, and m_bSeparatedAlpha picks
            // loadTexture with a distinct alpha array for the bump versus loadETC2Texture. The
            // shutdown flag is checked before each load, so at most one more texture loads after
            // Shutdown.
            if ( bLowMem )
            {
                if (m_bSeparatedAlpha) {
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, true, false,
                            memMgr);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, m_iTexBumpAlphaIdLow, false,
                            memMgr);
                } else {
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, false, false);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, true, false);
                }
            }
            else {
                if (m_bSeparatedAlpha)
                {
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, true, false,
                            memMgr);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, m_iTexBumpAlphaId, false,
                            memMgr);
                }
                else {
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, false, false);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, true, false);
                }
            }

            // A zero handle from any loader counts as failure. The other handles that did load are
            // deleted and zeroed, so no half-set texture survives and onDestroy never sees stale
            // ids.
            if (m_TextureDataHandleMap == 0 || m_TextureDataHandleBump == 0 || m_TextureDataHandleSat == 0)
            {
                m_bError = true;
                int[] textureHandle = new int[1];
                if (m_TextureDataHandleSat != 0) {
                    textureHandle[0] = m_TextureDataHandleSat;
                    GLES20.glDeleteTextures(1, textureHandle, 0);
                    m_TextureDataHandleSat = 0;
                }
                if (m_TextureDataHandleBump != 0) {
                    textureHandle[0] = m_TextureDataHandleBump;
                    GLES20.glDeleteTextures(1, textureHandle, 0);
                    m_TextureDataHandleBump = 0;
                }
                if (m_TextureDataHandleMap != 0) {
                    textureHandle[0] = m_TextureDataHandleMap;
                    GLES20.glDeleteTextures(1, textureHandle, 0);
                    m_TextureDataHandleMap = 0;
                }
            }


        }
        catch (java.lang.OutOfMemoryError e)
        {
            m_bError =  true;
        }
        catch (Exception e)
        {
            m_bError = true;
        }
        finally {
            if (bIsMemLocked) {
                m_MemMgr.Unlock();
            }
        }
    }
    /**
     * Reads both GLSL sources from raw resources, compiles each stage and links them; the stage
     * handles are kept in fields for later deletion.
     */
    private void InitPlanetShader (){
        //Get Shader
        String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.moon_planet_vertex_shader);
        String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.moon_planet_fragment_shader);
        planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(
                planetVertexShaderHandle,
                planetFragmentShaderHandle,
                new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }
    private void InitAtmShader (){
        //Get Shader
        String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.moon_atm_vertex_shader);
        String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.moon_atm_fragment_shader);
        atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(
                atmVertexShaderHandle,
                atmFragmentShaderHandle,
                new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }
    /**
     * The satellite program is created here but drawn only when Draw is called with bDrawSat set.
     */
    private void InitSatShader (){
        //Get Shader
        String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.satellite_vertex_shader);
        String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.satellite_fragment_shader);
        satVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        satFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        m_ShaderHandleSat = ShaderHelper.createAndLinkProgram(
                satVertexShaderHandle,
                satFragmentShaderHandle,
                new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }


    /**
     * All three programs draw from this one tangent-space sphere, and each is linked with the same
     * attribute name list.
     */
    private void InitGeometry ()
    {
        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();

    }


    /**
     * Returns true only on the call that finishes the shader and geometry step. It returns false
     * on shutdown, on texture failure and also when everything was already set up, so a false
     * result alone does not mean an error; check isError.
     */
    public boolean Init() {
        if (m_bShutdown) {
            return false;
        }
        m_bError = false;
        // Textures are loaded at most once; after a failure m_bIsTextureInited stays false, so the
        // next Init retries the load.
        if (!m_bIsTextureInited )
        {
            CrashLog.Log("Planet Moon - InitTextures");
            InitTextures(m_bLowResMode);
            if (m_bError) {
                return false;
            }
            m_bIsTextureInited = true;
        }
        if (!m_bIsInited)
        {
            CrashLog.Log("Planet Moon - InitOther");
            if (m_bShutdown) {
                return false;
            }
            InitPlanetShader ();
            InitAtmShader ();
            InitSatShader ();
            // Shutdown is checked again after compiling, so geometry is not fetched and
            // m_bIsInited stays false if Shutdown arrived meanwhile.
            if (m_bShutdown) {
                return false;
            }
            InitGeometry ();
            m_bIsInited = true;
            return true;
        }
        return false;
    }
    public void Update (double dDeltaTime)
    {

    }

    /**
     * Runs three passes in order: satellite, planet, atmosphere. Program uniforms and texture
     * parameters are looked up and set on every call. It checks shutdown and error but not
     * IsInited, so Init must have returned true first.
     */
    public void Draw(float[] vPMatrix, float[] vEyePos, float[] vSunConst, float[] fvPlanetOffset, int iBrightness, int iSaturation, boolean bDrawSat) {
        if (m_bShutdown) {
            return;
        }
        if (m_bError) {
            return;
        }
        // This writes into the caller's array, so the third component of vSunConst is 1.02 for
        // every pass and after Draw returns.
        vSunConst[2] = 1.02f;
        // Settings arrive as integers; dividing by 10 and clamping gives, for example, iBrightness
        // 15 to 1.5 times 0.95 = 1.425, while 30 clamps to 2.0 times 0.95 = 1.9. Saturation 5
        // gives 0.5, and 12 clamps to 1.0. Neither value has a lower clamp.
        float brightness = Math.min(2.0f, iBrightness/10.0f) * 0.95f;
        float saturation = Math.min(1.0f, iSaturation/10.0f);

        //Satellite
        GLES20.glUseProgram(m_ShaderHandleSat);
        int uMVPMatrix = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_MVPMatrix");
        int uBrightness = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_Brightness");
        int uSaturation = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_Saturation");
        int uSunConst = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_SunConst");
        int uPlanetOffset = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_PlanetOffset");
        int iTextureUniformHandle = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_TextureMap");
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, vPMatrix, 0);
        GLES20.glUniform1f(uBrightness, brightness);
        GLES20.glUniform1f(uSaturation, saturation);
        GLES20.glUniform4fv(uSunConst, 1, vSunConst, 0);
        GLES20.glUniform4fv(uPlanetOffset, 1, fvPlanetOffset, 0);
        //Texture Map
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleSat);
        GLES20.glUniform1i(iTextureUniformHandle, 0);
        // Filter and wrap state belongs to the bound texture, so it is set again here after
        // binding; the mipmap min filter requires the loaded texture to have mipmaps.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        // Satellite uniforms and texture are set even when the sphere is not drawn; only the draw
        // call depends on bDrawSat.
        if (bDrawSat) {
            GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);
        }

        //Planet
        GLES20.glUseProgram(m_ShaderHandlePlanet);
        uMVPMatrix = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_MVPMatrix");
        uBrightness = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Brightness");
        uSaturation = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Saturation");
        int uEyePos = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_EyePos");
        uSunConst = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_SunConst");
        uPlanetOffset = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_PlanetOffset");
        iTextureUniformHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureMap");
        int iBumpUniformHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureBump");
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, vPMatrix, 0);
        GLES20.glUniform1f(uBrightness, brightness);
        GLES20.glUniform1f(uSaturation, saturation);
        GLES20.glUniform4fv(uEyePos, 1, vEyePos, 0);
        GLES20.glUniform4fv(uSunConst, 1, vSunConst, 0);
        GLES20.glUniform4fv(uPlanetOffset, 1, fvPlanetOffset, 0);
        //Texture Map
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);
        GLES20.glUniform1i(iTextureUniformHandle, 0);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        //Texture Bump
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump );
        GLES20.glUniform1i(iBumpUniformHandle, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);

        //Atm
        GLES20.glUseProgram(m_ShaderHandleAtm);
        uMVPMatrix = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
        uBrightness = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
        uSaturation = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");
        uEyePos = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
        uSunConst = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
        uPlanetOffset = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, vPMatrix, 0);
        GLES20.glUniform1f(uBrightness, brightness);
        GLES20.glUniform1f(uSaturation, saturation);
        GLES20.glUniform4fv(uEyePos, 1, vEyePos, 0);
        GLES20.glUniform4fv(uSunConst, 1, vSunConst, 0);
        GLES20.glUniform4fv(uPlanetOffset, 1, fvPlanetOffset, 0);
        //Texture Map
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Both units are unbound before the atmosphere pass, since that program does not sample
        // the planet textures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        //Texture Bump
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The shell draws with depth writes off and blending on, so it blends over the planet
        // without hiding later geometry; both states are restored afterwards. The blend function
        // is not set here, so whatever is current applies.
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }


    /**
     * Releases the textures once loaded, also when Init stopped before the shaders, and the
     * programs when Init completed. It must run on the GL thread that owns the context, and
     * afterwards Init loads the textures and rebuilds the shaders.
     */
    public void onDestroy ()
    {
        if (m_bIsTextureInited) {
            // Unbinding first keeps no deleted texture bound on the active unit; the three handles
            // are then deleted in one call.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Delete textures.
            GLES20.glDeleteTextures(3, new int[] {m_TextureDataHandleMap, m_TextureDataHandleBump, m_TextureDataHandleSat},0);
            m_bIsTextureInited = false;
        }
        if (m_bIsInited) {
            GLES20.glDeleteProgram(m_ShaderHandleSat);
            // No program is left current while the programs are deleted.
            GLES20.glUseProgram(0);
            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleSat, satVertexShaderHandle, satFragmentShaderHandle);
            m_bIsInited = false;
        }
    }
    /**
     * Only sets the flag; resources stay alive until onDestroy runs on the GL thread.
     */
    public void Shutdown ()
    {
        m_bShutdown = true;
    }
}
