/*
 * Renders an Earth with OpenGL ES 2.0 as four passes over one shared tangent-sphere mesh: a
 * satellite sphere, the planet surface with map, bump, night and cloud textures, a turning cloud
 * layer, and a blended atmosphere. Callers pass texture resource id arrays through the setters,
 * then call Init with a GL context current until it returns true. Init loads textures in a first
 * stage and shaders plus geometry in a second, and each stage has its own flag. Update advances
 * the cloud phase, which Draw writes into planetOffset[3] for every pass. Shutdown sets a volatile
 * flag that makes loading and drawing return early, and onDestroy releases the textures and
 * programs.
 */
package com.norrenex.lib_ui_base.planets;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.norrenex.lib_ui_base.R;
import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.lib_ui_base.common.GLHelper;
import com.norrenex.lib_ui_base.common.GeometryMgr;
import com.norrenex.lib_ui_base.common.RawResourceReader;
import com.norrenex.lib_ui_base.common.ShaderHelper;
import com.norrenex.lib_ui_base.common.ShapeBuilder;
import com.norrenex.lib_ui_base.common.TextureHelper;
import com.norrenex.lib_ui_base.common.TextureMemMgr;

public class PlanetEarth {
    /**
     * Color modes are read only by the switch in Draw, which picks one of the planet fragment
     * programs and the atmosphere green and blue multipliers. BLUE_COLOR_MODE and any unknown
     * value keep the uncorrected planet program.
     */
    public static final int DEEP_BLUE_COLOR_MODE  = 1;
    public static final int STANDART_COLOR_MODE   = 2;
    public static final int HALF_BLUE_COLOR_MODE  = 3;
    public static final int BLUE_COLOR_MODE       = 4;
    public static final int LIGHT_BLUE_COLOR_MODE = 5;

    /**
     * Volatile because Shutdown may set it while InitTextures is between loads. Init, InitTextures
     * and Draw each read it and return early.
     */
    private volatile boolean m_bShutdown = false;
    /**
     * True once shaders and geometry are built. Draw does nothing while it is false, and onDestroy
     * only frees programs when it is true.
     */
    private boolean m_bIsInited = false;
    /**
     * Set by any texture failure in InitTextures and cleared at the start of each Init, so isError
     * reports only the latest attempt.
     */
    private boolean m_bError = false;
    /**
     * Kept true across Init calls, so a retry after a failed second stage does not load the
     * textures again.
     */
    private boolean m_bIsTextureInited = false;

    /**
     * Chooses the *Low id arrays in InitTextures and switches on low-memory mode for a locally
     * created TextureMemMgr.
     */
    private boolean m_bLowResMode;
    private int m_iCorrectionMode = STANDART_COLOR_MODE;
    /**
     * Multipliers for the atmosphere shader, set by the color-mode switch in Draw. Because they
     * are fields, an unknown mode keeps the values from the previous frame, which start at 1.0.
     */
    private float m_fMultGreen = 1.0f;
    private float m_fMultBlue = 1.0f;

    private final Context   m_ActivityContext;
    private final TextureMemMgr m_MemMgr;
    private final TextureHelper m_TextureHelper;
    private final GeometryMgr   m_GeometryMgr;

    /**
     * This is a handle to our texture data.
     */
    private int   m_TextureDataHandleMap;
    /**
     * Every texture handle is zero until loaded. On failure InitTextures resets any nonzero ones
     * to zero.
     */
    private int   m_TextureDataHandleNight;
    private int   m_TextureDataHandleBump;
    private int   m_TextureDataHandleCloud;
    private int   m_TextureDataHandleSat;
    /**
     * The VBO and IBO are borrowed from GeometryMgr and shared by all four passes. onDestroy does
     * not delete them.
     */
    private int   m_VBO;
    private int   m_IBO;
    /**
     * Index count from ShapeBuilder. It has to describe the same sphere as the IBO from
     * GeometryMgr.
     */
    private int   m_iIndexCount;
    /**
     * One program per pass, plus four color-corrected planet variants that share the planet vertex
     * shader.
     */
    private int   m_ShaderHandlePlanet;
    private int   m_ShaderHandlePlanetHalfCorrection;
    private int   m_ShaderHandlePlanetStandartCorrection;
    private int   m_ShaderHandlePlanetDeepCorrection;
    private int   m_ShaderHandlePlanetLightCorrection;
    private int   m_ShaderHandleAtm;
    private int   m_ShaderHandleCloud;
    private int   m_ShaderHandleSat;

    /**
     * Scratch matrices for the cloud pass, rebuilt on every Draw. After the pass, m_mModelMatrix
     * holds the positive cloud rotation.
     */
    private final float[] m_mModelMatrix = new float[16];
    private final float[] m_mvpMatrix = new float[16];
    private final float[] m_mvMatrix = new float[16];

    /**
     * Cloud phase in turns. Update keeps it near the range 0 to 1, and Draw turns it into degrees
     * and also sends it raw in planetOffset[3].
     */
    private float m_fCloudPosition = 0.0f;

    /**
     * Resource id arrays, handed unchanged to TextureHelper. The full-resolution set is used when
     * m_bLowResMode is false, and the *Low set when it is true.
     */
    private int[] m_iTexMapId;
    private int[] m_iTexMapIdLow;
    private int[] m_iTexMapNightId;
    private int[] m_iTexMapNightIdLow;
    private int[] m_iTexBumpId;
    private int[] m_iTexBumpIdLow;
    private int[] m_iTexCloudId;
    private int[] m_iTexCloudIdLow;
    private int[] m_iTexSatId;

    /**
     * Alpha id arrays, read only when m_bSeparatedAlpha is true. The night map has no alpha array.
     */
    private int[] m_iTexMapAlphaId;
    private int[] m_iTexMapAlphaIdLow;
    private int[] m_iTexBumpAlphaId;
    private int[] m_iTexBumpAlphaIdLow;
    private int[] m_iTexCloudAlphaId;
    private int[] m_iTexCloudAlphaIdLow;

    /**
     * Set to true only by the seven-argument setters, and nothing clears it. Once either of them
     * has run, both resolutions load through loadTexture with separate alpha. Otherwise ETC2
     * loading is used.
     */
    private boolean m_bSeparatedAlpha = false;

    /**
     * Compiled shader objects are kept so onDestroy can detach and delete them.
     * planetVertexShaderHandle is linked into all five planet programs.
     */
    private int planetVertexShaderHandle;
    private int planetFragmentShaderHandle;
    private int planetFragmentShaderHandleHalfCorr;
    private int planetFragmentShaderHandleStandartCorr;
    private int planetFragmentShaderHandleDeepCorr;
    private int planetFragmentShaderHandleLightCorr;

    private int atmVertexShaderHandle;
    private int atmFragmentShaderHandle;

    private int cloudVertexShaderHandle;
    private int cloudFragmentShaderHandle;

    private int satVertexShaderHandle;
    private int satFragmentShaderHandle;

    /**
     * Stores the collaborators and the resolution choice only. No GL work happens here, so nothing
     * is allocated until Init.
     */
    public PlanetEarth(final Context activityContext, boolean bLowResMode, final TextureMemMgr MemMgr, final TextureHelper TextureHlp, final GeometryMgr GeoMgr) {
        m_ActivityContext = activityContext;
        m_bLowResMode = bLowResMode;

        m_MemMgr = MemMgr;
        m_TextureHelper = TextureHlp;
        m_GeometryMgr = GeoMgr;
    }

    public boolean isError() {
        return m_bError;
    }

    /**
     * Takes effect at the next Draw. The value is not checked, and values outside 1 to 5 fall
     * through to the switch default.
     */
    public void SetColorMode(int cMode) {
        m_iCorrectionMode = cMode;
    }

    /**
     * The satellite texture is loaded in every resolution and alpha mode, so this must be set
     * before Init in all configurations.
     */
    public void SetTextureIdSat(int[] texInfo) {
        m_iTexSatId = texInfo;
    }

    /**
     * Does not touch m_bSeparatedAlpha. If a seven-argument setter ran earlier, the alpha arrays
     * from that call are still used.
     */
    public void SetTextureIdLow(int[] texInfoMap, int[] texInfoMapNight, int[] texInfoBump, int[] texInfoCloud) {
        m_iTexMapIdLow = texInfoMap;
        m_iTexMapNightIdLow = texInfoMapNight;
        m_iTexBumpIdLow = texInfoBump;
        m_iTexCloudIdLow = texInfoCloud;
    }

    /**
     * Low-resolution set with separate alpha arrays. This also switches the full-resolution path
     * to separate alpha.
     */
    public void SetTextureIdLow(int[] texInfoMap, int[] texInfoMapAlpha, int[] texInfoMapNight, int[] texInfoBump, int[] texInfoBumpAlpha, int[] texInfoCloud, int[] texInfoCloudAlpha) {
        m_iTexMapIdLow = texInfoMap;
        m_iTexMapAlphaIdLow = texInfoMapAlpha;
        m_iTexMapNightIdLow = texInfoMapNight;
        m_iTexBumpIdLow = texInfoBump;
        m_iTexBumpAlphaIdLow = texInfoBumpAlpha;
        m_iTexCloudIdLow = texInfoCloud;
        m_iTexCloudAlphaIdLow = texInfoCloudAlpha;

        m_bSeparatedAlpha = true;
    }

    /**
     * Full-resolution set without alpha arrays. Like its low-resolution twin, it leaves
     * m_bSeparatedAlpha as it was.
     */
    public void SetTextureId(int[] texInfoMap, int[] texInfoMapNight, int[] texInfoBump, int[] texInfoCloud) {
        m_iTexMapId = texInfoMap;
        m_iTexMapNightId = texInfoMapNight;
        m_iTexBumpId = texInfoBump;
        m_iTexCloudId = texInfoCloud;
    }

    public void SetTextureId(int[] texInfoMap, int[] texInfoMapAlpha, int[] texInfoMapNight, int[] texInfoBump, int[] texInfoBumpAlpha, int[] texInfoCloud, int[] texInfoCloudAlpha) {
        m_iTexMapId = texInfoMap;
        m_iTexMapAlphaId = texInfoMapAlpha;
        m_iTexMapNightId = texInfoMapNight;
        m_iTexBumpId = texInfoBump;
        m_iTexBumpAlphaId = texInfoBumpAlpha;
        m_iTexCloudId = texInfoCloud;
        m_iTexCloudAlphaId = texInfoCloudAlpha;

        m_bSeparatedAlpha = true;
    }

    public boolean IsTexturesInited() {
        return m_bIsTextureInited;
    }

    /**
     * True only after both Init stages have finished, and false again after onDestroy.
     */
    public boolean IsInited() {
        return m_bIsInited;
    }

    /*
     * Load textures
     */
    private void InitTextures(boolean bLowResMode) {
        // Remembers whether the shared manager's lock was taken, so the finally block unlocks only
        // what this call locked.
        boolean _bIsMemMgrLocked = false;

        try {
            _bIsMemMgrLocked = m_MemMgr.Lock();

            // Uses the shared manager when it could be locked. Otherwise it builds a private one,
            // sized for low memory when bLowResMode is true.
            TextureMemMgr tmpMemMgr = m_MemMgr;
            if(!_bIsMemMgrLocked) {
                CrashLog.Log("Earth - InitTextures - Use local allocation");
                tmpMemMgr = new TextureMemMgr();
                if(bLowResMode)
                    tmpMemMgr.EnableLowMem();
                tmpMemMgr.Init();
                // If the private manager fails to initialise, the error flag is set and the method
                // returns. The finally block still runs but unlocks nothing, because the lock was
                // not taken.
                if(!tmpMemMgr.IsInited()) {
                    m_bError = true;
                    return;
                }
            }

            // The satellite texture is loaded with the same call and ids whatever the resolution,
            // and before any shutdown check.
            m_TextureDataHandleSat = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexSatId, true, false, tmpMemMgr);

            if(bLowResMode) {
                if (m_bSeparatedAlpha) {
                    // Each load is preceded by a shutdown check. A return here leaves the
                    // remaining handles unloaded and m_bError as it was.
                    if (m_bShutdown)
                        return;
                    // Only the night map is loaded without an alpha array. The map, bump and cloud
                    // textures pair a colour array with an alpha array.
                    m_TextureDataHandleNight = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapNightIdLow, true, false, tmpMemMgr);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, m_iTexMapAlphaIdLow, false, tmpMemMgr);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, m_iTexBumpAlphaIdLow, false, tmpMemMgr);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleCloud = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexCloudIdLow, m_iTexCloudAlphaIdLow, false, tmpMemMgr);
                } else {
                    if (m_bShutdown)
                        return;
                    // The ETC2 loader takes no memory manager, so on this path the manager chosen
                    // above is used only for the satellite texture.
                    m_TextureDataHandleNight = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapNightIdLow, false, false);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, true, false);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, true, false);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleCloud = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexCloudIdLow, true, false);
                }
            }
            else {
                if(m_bSeparatedAlpha) {
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleNight = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapNightId, true, false, tmpMemMgr);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, m_iTexMapAlphaId, false, tmpMemMgr);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, m_iTexBumpAlphaId, false, tmpMemMgr);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleCloud = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexCloudId, m_iTexCloudAlphaId, false, tmpMemMgr);
                }
                else {
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleNight = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapNightId, false, false);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, true, false);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, true, false);
                    if (m_bShutdown)
                        return;
                    m_TextureDataHandleCloud = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexCloudId, true, false);
                }
            }

            // Treats the set as all-or-nothing: any zero handle flags an error, and every nonzero
            // handle is deleted and zeroed. For example, if only the cloud load returns 0, the
            // satellite, night, bump and map textures are deleted and all five handles end at 0.
            if (m_TextureDataHandleNight == 0 || m_TextureDataHandleMap == 0 || m_TextureDataHandleBump == 0 || m_TextureDataHandleCloud == 0 || m_TextureDataHandleSat == 0) {
                m_bError = true;
                // A one-element array is reused so each handle can be deleted on its own.
                int[] buffer = new int[1];
                if (m_TextureDataHandleSat != 0) {
                    buffer[0] = m_TextureDataHandleSat;
                    GLES20.glDeleteTextures(1, buffer, 0);
                    m_TextureDataHandleSat = 0;
                }
                if (m_TextureDataHandleCloud != 0) {
                    buffer[0] = m_TextureDataHandleCloud;
                    GLES20.glDeleteTextures(1, buffer, 0);
                    m_TextureDataHandleCloud = 0;
                }
                if (m_TextureDataHandleNight != 0) {
                    buffer[0] = m_TextureDataHandleNight;
                    GLES20.glDeleteTextures(1, buffer, 0);
                    m_TextureDataHandleNight = 0;
                }
                if (m_TextureDataHandleBump != 0) {
                    buffer[0] = m_TextureDataHandleBump;
                    GLES20.glDeleteTextures(1, buffer, 0);
                    m_TextureDataHandleBump = 0;
                }
                if (m_TextureDataHandleMap != 0) {
                    buffer[0] = m_TextureDataHandleMap;
                    GLES20.glDeleteTextures(1, buffer, 0);
                    m_TextureDataHandleMap = 0;
                }
            }
        }
        catch(OutOfMemoryError e) {
            m_bError = true;
        }
        catch(Exception e) {
            m_bError = true;
        }
        finally {
            // Releases the shared manager on every exit path, including early returns and caught
            // failures, but only if Lock succeeded.
            if(_bIsMemMgrLocked)
                m_MemMgr.Unlock();
        }
    }

    /**
     * Compiles one vertex shader and six fragment shaders and links five programs that differ only
     * in the fragment stage. Every program gets the same attribute name list in the same order as
     * the other passes, because all of them draw from the one shared VBO.
     */
    private void InitPlanetShader() {
        /**
         * Load shaders
         */
        final String  planetVertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_planet_vertex_shader);
        final String  planetFragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_planet_fragment_shader);
        final String  planetFragmentShaderHalfCorr = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_planet_half_corr_fragment_shader);
        final String  planetFragmentShaderStandartCorr = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_planet_full_corr_fragment_shader);
        final String  planetFragmentShaderDeepCorr = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_planet_deep_corr_fragment_shader);
        final String  planetFragmentShaderLightCorr = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_planet_light_corr_fragment_shader);

        planetVertexShaderHandle   = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, planetVertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, planetFragmentShader);
        planetFragmentShaderHandleHalfCorr = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, planetFragmentShaderHalfCorr);
        planetFragmentShaderHandleStandartCorr = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, planetFragmentShaderStandartCorr);
        planetFragmentShaderHandleDeepCorr = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, planetFragmentShaderDeepCorr);
        planetFragmentShaderHandleLightCorr = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, planetFragmentShaderLightCorr);
        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandle, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
        m_ShaderHandlePlanetHalfCorrection = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandleHalfCorr, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
        m_ShaderHandlePlanetStandartCorrection = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandleStandartCorr, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
        m_ShaderHandlePlanetDeepCorrection = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandleDeepCorr, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
        m_ShaderHandlePlanetLightCorrection = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandleLightCorr, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
    }

    /**
     * Builds the cloud program used by the cloud pass in Draw. Compile and link results are not
     * checked here.
     */
    private void InitCloudShader() {
        final String  cloudVertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_cloud_vertex_shader);
        final String  cloudFragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_cloud_fragment_shader);

        cloudVertexShaderHandle   = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, cloudVertexShader);
        cloudFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, cloudFragmentShader);
        m_ShaderHandleCloud = ShaderHelper.createAndLinkProgram(cloudVertexShaderHandle, cloudFragmentShaderHandle, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
    }

    /**
     * Builds the atmosphere program. In Draw it is the only program that receives u_MultGreen and
     * u_MultBlue.
     */
    private void InitAtmShader() {
        final String  atmVertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_atm_vertex_shader);
        final String  atmFragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.earth_atm_fragment_shader);

        atmVertexShaderHandle   = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, atmVertexShader);
        atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, atmFragmentShader);
        m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle, atmFragmentShaderHandle, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
    }

    /**
     * Builds the satellite program from its own vertex and fragment resources, with the same
     * attribute names as the planet programs.
     */
    private void InitSatShader() {
        final String  satVertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.satellite_moon_vertex_shader);
        final String  satFragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.satellite_fragment_shader);

        satVertexShaderHandle   = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, satVertexShader);
        satFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, satFragmentShader);
        m_ShaderHandleSat = ShaderHelper.createAndLinkProgram(satVertexShaderHandle, satFragmentShaderHandle, new String[]{"a_Position","a_Normal","a_TexCoordinate","a_Tangent", "a_Binormal"});
    }

    /**
     * Takes the tangent-sphere VBO and the plain sphere IBO. All four passes draw with these three
     * values.
     */
    private void InitGeometry() {
        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();
    }

    /**
     * Returns true only on the call that finishes the second stage. It returns false on shutdown,
     * on a texture error, and when everything is already initialised, so callers use IsInited and
     * isError to tell these apart. For example, a first call with a missing cloud texture returns
     * false with isError true, while a later call that loads everything returns true.
     */
    public boolean Init() {
        if(m_bShutdown)
            return false;

        // Cleared so a retry after an earlier texture failure starts clean. A previous error does
        // not block loading.
        m_bError = false;

        // Stage one runs only until it succeeds. Once textures are loaded, later calls skip
        // straight to shaders and geometry.
        if(!m_bIsTextureInited) {
            CrashLog.Log("Planet Earth - InitTextures");
            InitTextures(m_bLowResMode);
            if (m_bError)
                return false;
            m_bIsTextureInited = true;
        }

        if(!m_bIsInited) {
            CrashLog.Log("Planet Earth - InitOther");

            // Shutdown is checked again between stages, because texture loading can take long
            // enough for Shutdown to be called meanwhile.
            if(m_bShutdown)
                return false;
            InitPlanetShader();
            InitCloudShader();
            InitAtmShader();
            InitSatShader();

            if(m_bShutdown)
                return false;
            InitGeometry();

            m_bIsInited = true;
            return true;
        }

        return false;
    }

    /**
     * Advances the cloud phase linearly with elapsed time. For example, delta_time 1000 adds about
     * 0.021667, so a full turn takes about 46154 units of delta_time.
     */
    public void Update(double delta_time) {
        // The coefficient is about 2.1667e-5 turns per unit of delta_time.
        float cloudPositionCoef = 2.166666666f * 0.00001f;

        m_fCloudPosition += cloudPositionCoef * delta_time;

        // Subtracts one turn only once per call. A single step of more than a full turn leaves the
        // value above 1 until later calls bring it back.
        if(m_fCloudPosition>1.0f)
            m_fCloudPosition -= 1.0f;
    }

    public void Draw(final float[] vpMatrix,
                     final float[] mViewMatrix,
                     final float[] projectionMatrix,
                     final float[] eyePos,
                     final float[] sunConst,
                     final float[] planetOffset,
                     int brightnessLevel,
                     int saturationLevel,
                     boolean bDrawSat)
    {
        // Draws nothing until Init has completed, and nothing after Shutdown.
        if(m_bShutdown || !m_bIsInited)
            return;

        // Writes into the caller's arrays. planetOffset[3] becomes the cloud phase and sunConst[2]
        // is forced to 1.03 on every frame, overriding whatever the caller put there. Both arrays
        // are uploaded as vec4, so they need at least four elements.
        planetOffset[3] = m_fCloudPosition;

        sunConst[2] = 1.03f; //default value

        // Levels are tenths with an upper cap only. For example, brightness 7 gives 0.7 and 25
        // gives 2.0, while saturation 15 is capped to 1.0.
        float brightness = (float)brightnessLevel/10.0f;
        brightness = Math.min(2.0f, brightness);

        float saturation = (float)saturationLevel/10.0f;
        saturation = Math.min(1.0f, saturation);

        /**
         * Draw sat
         */
        GLES20.glUseProgram(m_ShaderHandleSat);

        // Uniform locations are looked up by name on every frame. A name the program lacks yields
        // -1, and GL ignores uniform updates to location -1.
        int mvpMatrixUni = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_MVPMatrix");
        int brightnessUni = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_Brightness");
        int saturationUni = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_Saturation");
        int sunConstUni = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_SunConst");
        int planetOffsetUni = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_PlanetOffset");
        int textureUni1 = GLES20.glGetUniformLocation(m_ShaderHandleSat, "u_TextureMap");

        // The satellite and planet passes use vpMatrix as their MVP, with no model transform of
        // their own.
        GLES20.glUniformMatrix4fv(mvpMatrixUni, 1, false, vpMatrix, 0);
        GLES20.glUniform1f(brightnessUni, brightness);
        GLES20.glUniform1f(saturationUni, saturation);
        GLES20.glUniform4fv(sunConstUni, 1, sunConst, 0);
        GLES20.glUniform4fv(planetOffsetUni, 1, planetOffset, 0);

        // Filtering and wrapping are set on the bound texture object each frame. Every texture in
        // Draw uses the same linear, mipmapped-minification, repeating setup.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleSat);
        GLES20.glUniform1i(textureUni1, 0);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // Only the draw call depends on bDrawSat. The program, uniforms and texture unit 0 are
        // still set when it is false. The same 4*14 value is passed in every pass.
        if(bDrawSat)
            GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 4*14);

        /**
         * Draw Planet
         */
        int currShaderPlanet = m_ShaderHandlePlanet;
        // Picks the planet program and atmosphere tint from the color mode. For example,
        // STANDART_COLOR_MODE gives green 0.93, blue 0.72 and the standard correction program.
        // BLUE_COLOR_MODE gives 1.0 and 1.0 with the uncorrected program. The default case changes
        // neither the multipliers nor the base program.
        switch(m_iCorrectionMode) {
            case STANDART_COLOR_MODE:
                m_fMultGreen = 0.93f;
                m_fMultBlue = 0.72f;
                currShaderPlanet = m_ShaderHandlePlanetStandartCorrection;
                break;
            case HALF_BLUE_COLOR_MODE:
                m_fMultGreen = 0.96f;
                m_fMultBlue = 0.86f;
                currShaderPlanet = m_ShaderHandlePlanetHalfCorrection;
                break;
            case DEEP_BLUE_COLOR_MODE:
                m_fMultGreen = 0.9f;
                m_fMultBlue = 0.62f;
                currShaderPlanet = m_ShaderHandlePlanetDeepCorrection;
                break;
            case BLUE_COLOR_MODE:
                m_fMultGreen = 1.0f;
                m_fMultBlue = 1.0f;
                break;
            case LIGHT_BLUE_COLOR_MODE:
                m_fMultGreen = 1.4f;
                m_fMultBlue = 1.0f;
                currShaderPlanet = m_ShaderHandlePlanetLightCorrection;
                break;

            default:
                break;
        }

        GLES20.glUseProgram(currShaderPlanet);

        // The planet program samples four textures on units 0 to 3: map, bump, night and cloud,
        // bound in that order below.
        mvpMatrixUni = GLES20.glGetUniformLocation(currShaderPlanet, "u_MVPMatrix");
        brightnessUni = GLES20.glGetUniformLocation(currShaderPlanet, "u_Brightness");
        saturationUni = GLES20.glGetUniformLocation(currShaderPlanet, "u_Saturation");
        int eyePosUni = GLES20.glGetUniformLocation(currShaderPlanet, "u_EyePos");
        sunConstUni = GLES20.glGetUniformLocation(currShaderPlanet, "u_SunConst");
        planetOffsetUni = GLES20.glGetUniformLocation(currShaderPlanet, "u_PlanetOffset");
        textureUni1 = GLES20.glGetUniformLocation(currShaderPlanet, "u_TextureMap");
        int textureUni2 = GLES20.glGetUniformLocation(currShaderPlanet, "u_TextureBump");
        int textureUni3 = GLES20.glGetUniformLocation(currShaderPlanet, "u_TextureNight");
        int textureUni4 = GLES20.glGetUniformLocation(currShaderPlanet, "u_TextureCloud");

        GLES20.glUniformMatrix4fv(mvpMatrixUni, 1, false, vpMatrix, 0);
        GLES20.glUniform1f(brightnessUni, brightness);
        GLES20.glUniform1f(saturationUni, saturation);
        GLES20.glUniform4fv(eyePosUni, 1, eyePos, 0);
        GLES20.glUniform4fv(sunConstUni, 1, sunConst, 0);
        GLES20.glUniform4fv(planetOffsetUni, 1, planetOffset, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);
        GLES20.glUniform1i(textureUni1, 0);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);
        GLES20.glUniform1i(textureUni2, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleNight);
        GLES20.glUniform1i(textureUni3, 2);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleCloud);
        GLES20.glUniform1i(textureUni4, 3);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 4*14);

        /**
         * Draw cloud
         */
        {
            // Builds the cloud MVP from a model matrix turned by minus the phase in degrees. The
            // zero translation leaves the matrix unchanged.
            Matrix.setIdentityM(m_mModelMatrix, 0);
            Matrix.translateM(m_mModelMatrix, 0, 0.0f, 0.0f, 0.0f);
            // The phase maps to degrees, so 0.25 gives -90 degrees about Y. The minus sign makes
            // the clouds turn opposite to the model matrix rebuilt below for u_MVMatrix.
            Matrix.rotateM(m_mModelMatrix, 0, -360.0f * m_fCloudPosition, 0.0f, 1.0f, 0.0f);

            // This multiplies the view matrix by the model matrix, and stores the result in the MV matrix
            // (which now contains model * view).
            Matrix.multiplyMM(m_mvMatrix, 0, mViewMatrix, 0, m_mModelMatrix, 0);

            // This multiplies the modelview matrix by the projection matrix, and stores the result in the MVP matrix
            // (which now contains model * view * projection).
            Matrix.multiplyMM(m_mvpMatrix, 0, projectionMatrix, 0, m_mvMatrix, 0);

            // Rebuilt after the MVP is computed, with the opposite sign. For example, phase 0.25
            // gives +90 degrees about Y, and this matrix, not m_mvMatrix, is sent as u_MVMatrix.
            Matrix.setIdentityM(m_mModelMatrix, 0);
            Matrix.translateM(m_mModelMatrix, 0, 0.0f, 0.0f, 0.0f);
            Matrix.rotateM(m_mModelMatrix, 0, 360.0f * m_fCloudPosition, 0.0f, 1.0f, 0.0f);

            GLES20.glUseProgram(m_ShaderHandleCloud);
            mvpMatrixUni = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_MVPMatrix");
            int mvMatrixUni = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_MVMatrix");
            brightnessUni = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_Brightness");
            saturationUni = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_Saturation");
            eyePosUni = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_EyePos");
            sunConstUni = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_SunConst");
            planetOffsetUni = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_PlanetOffset");
            textureUni4 = GLES20.glGetUniformLocation(m_ShaderHandleCloud, "u_TextureCloud");

            // The cloud pass is the only one that uses its own MVP instead of vpMatrix.
            GLES20.glUniformMatrix4fv(mvpMatrixUni, 1, false, m_mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(mvMatrixUni, 1, false, m_mModelMatrix, 0);
            GLES20.glUniform1f(brightnessUni, brightness);
            GLES20.glUniform1f(saturationUni, saturation);
            GLES20.glUniform4fv(eyePosUni, 1, eyePos, 0);
            GLES20.glUniform4fv(sunConstUni, 1, sunConst, 0);
            GLES20.glUniform4fv(planetOffsetUni, 1, planetOffset, 0);

            // The cloud texture is bound to unit 0 here, while the planet pass had it on unit 3.
            // Units 1 to 3 are then unbound, so the cloud program sees only this one texture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleCloud);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glUniform1i(textureUni4, 0);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // Clouds draw with depth testing and depth writes off and blending on. The blend
            // function is not set here, so the current GL blend function applies. Depth testing
            // stays off through the atmosphere pass until it is re-enabled at the end of Draw.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);

            GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 4*14);
        }

        /**
         * Draw atmosphere
         */
        {
            // The atmosphere pass uses vpMatrix and no textures, so all four units are unbound.
            // Its tint comes from the multipliers chosen by the color-mode switch.
            GLES20.glUseProgram(m_ShaderHandleAtm);
            mvpMatrixUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
            brightnessUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
            saturationUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");
            int multGreenUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MultGreen");
            int multBlueUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MultBlue");
            eyePosUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
            sunConstUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
            planetOffsetUni = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");

            GLES20.glUniformMatrix4fv(mvpMatrixUni, 1, false, vpMatrix, 0);
            GLES20.glUniform1f(brightnessUni, brightness);
            GLES20.glUniform1f(saturationUni, saturation);
            GLES20.glUniform1f(multGreenUni, m_fMultGreen);
            GLES20.glUniform1f(multBlueUni, m_fMultBlue);
            GLES20.glUniform4fv(eyePosUni, 1, eyePos, 0);
            GLES20.glUniform4fv(sunConstUni, 1, sunConst, 0);
            GLES20.glUniform4fv(planetOffsetUni, 1, planetOffset, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // Repeats the cloud pass's depth-mask and blend state, so the atmosphere pass does not
            // rely on that block having set it.
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);

            GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 4*14);

            // Restores depth writes, turns blending off and enables depth testing. Draw always
            // ends in this state, whatever the state was before it was called.
            GLES20.glDepthMask(true);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
    }

    /**
     * Textures are released once the first stage of Init has run, also when it stopped before the
     * second, and programs once the second stage has finished; a later Init makes both again.
     * Zero texture handles passed to glDeleteTextures are ignored by GL.
     */
    public void onDestroy() {
        if(m_bIsTextureInited) {
            // Unbinds unit state first, then deletes all five textures in one call.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(5, new int[] {m_TextureDataHandleMap, m_TextureDataHandleBump, m_TextureDataHandleNight, m_TextureDataHandleCloud, m_TextureDataHandleSat}, 0);
            m_bIsTextureInited = false;
        }
        if(m_bIsInited) {
            // No program is current while programs are deleted. The four correction programs only
            // detach the shared planet vertex shader, and it is then passed with the base planet
            // program to GLHelper.DestroyShader after them.
            GLES20.glUseProgram(0);

            GLES20.glDetachShader(m_ShaderHandlePlanetHalfCorrection, planetVertexShaderHandle);
            GLES20.glDetachShader(m_ShaderHandlePlanetHalfCorrection, planetFragmentShaderHandleHalfCorr);
            GLES20.glDeleteShader(planetFragmentShaderHandleHalfCorr);
            GLES20.glDeleteProgram(m_ShaderHandlePlanetHalfCorrection);

            GLES20.glDetachShader(m_ShaderHandlePlanetStandartCorrection, planetVertexShaderHandle);
            GLES20.glDetachShader(m_ShaderHandlePlanetStandartCorrection, planetFragmentShaderHandleStandartCorr);
            GLES20.glDeleteShader(planetFragmentShaderHandleStandartCorr);
            GLES20.glDeleteProgram(m_ShaderHandlePlanetStandartCorrection);

            GLES20.glDetachShader(m_ShaderHandlePlanetDeepCorrection, planetVertexShaderHandle);
            GLES20.glDetachShader(m_ShaderHandlePlanetDeepCorrection, planetFragmentShaderHandleDeepCorr);
            GLES20.glDeleteShader(planetFragmentShaderHandleDeepCorr);
            GLES20.glDeleteProgram(m_ShaderHandlePlanetDeepCorrection);

            GLES20.glDetachShader(m_ShaderHandlePlanetLightCorrection, planetVertexShaderHandle);
            GLES20.glDetachShader(m_ShaderHandlePlanetLightCorrection, planetFragmentShaderHandleLightCorr);
            GLES20.glDeleteShader(planetFragmentShaderHandleLightCorr);
            GLES20.glDeleteProgram(m_ShaderHandlePlanetLightCorrection);

            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleCloud, cloudVertexShaderHandle, cloudFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleSat, satVertexShaderHandle, satFragmentShaderHandle);

            m_bIsInited = false;
        }
    }

    /**
     * Only sets the flag. GL objects stay allocated until onDestroy runs.
     */
    public void Shutdown() {
        m_bShutdown = true;
    }
}
