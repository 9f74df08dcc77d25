/*
 * Loads, draws and frees a textured planet with a ring using OpenGL ES 2.0. The planet is a sphere
 * with a color map and a bump map, drawn again as a blended shell by a second program, plus a ring
 * mesh with its own texture and program. The caller sets texture id arrays through SetTextureId or
 * SetTextureIdLow, then calls Init on the GL thread until IsInited is true; Init loads textures,
 * compiles three programs, then takes shared sphere and ring buffers from the GeometryMgr. Update
 * lowers a float phase and Draw turns it into uniforms. Shutdown sets a volatile flag that stops
 * work between steps, and onDestroy frees what the two init flags say was made.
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

public class PlanetSaturn {
	/**
	 * Volatile so a Shutdown call on one thread is seen by Init, InitTextures and Draw on another;
	 * nothing sets it back to false, so after Shutdown every later Init and Draw returns at once.
	 */
	private volatile boolean m_bShutdown = false;

	private final Context m_ActivityContext;

    /**
     * Set once shaders and geometry are ready; together with m_bIsTextureInited it lets Init
     * resume at the first unfinished stage and tells onDestroy what to free.
     */
    private boolean m_bIsInited = false;
    /**
     * Set by a failed texture load; Init clears it at the start of every call, and Draw draws
     * nothing while it is true.
     */
    private boolean m_bError = false;
    private boolean m_bIsTextureInited = false;

    /**
     * Linked program names; the per-stage shader names below are kept only so onDestroy can pass
     * them to GLHelper.DestroyShader.
     */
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
	 * This is a handle to our texture data.
	 */
	private int m_TextureDataHandleMap;
	/**
	 * All three are 0 until loaded and are put back to 0 after a partial failure; Draw binds Map
	 * and Bump to units 0 and 1, and Ring to unit 0.
	 */
	private int m_TextureDataHandleBump;
	private int m_TextureDataHandleRing;

    /**
     * Fixed at construction; picks the *Low arrays and, for a local manager, EnableLowMem.
     */
    private boolean m_bLowResMode;

    /**
     * Only the set matching m_bLowResMode is ever read, so only the matching setter has to run
     * before Init.
     */
    private int[] m_iTexMapId;
    private int[] m_iTexBumpId;
    private int[] m_iTexRingId;

	private int[] m_iTexMapIdLow;
	private int[] m_iTexBumpIdLow;
	private int[] m_iTexRingIdLow;

	/**
	 * Read only when m_bSeparatedAlpha is true, and set together with the color arrays by the
	 * five-argument setters.
	 */
	private int[] m_iTexMapAlphaId;
	private int[] m_iTexMapAlphaIdLow;

	private int[] m_iTexRingAlphaId;
	private int[] m_iTexRingAlphaIdLow;

    //Managers
	private final GeometryMgr      	m_GeometryMgr;
	/**
	 * Shared managers from the caller: m_MemMgr is locked around texture loading, and the buffers
	 * taken from m_GeometryMgr are drawn here but not deleted by onDestroy.
	 */
	private final TextureMemMgr    	m_MemMgr;
	private final TextureHelper    	m_TextureHelper;

	//Sphere geometry
	private int m_VBO;
	private int m_IBO;
	/**
	 * Index counts come from ShapeBuilder rather than the manager, so they have to describe the
	 * meshes held in the manager's buffers.
	 */
	private int m_iIndexCount;

	//Ring geometry
	private int m_VBORing;
	private int m_IBORing;
	private int m_iRingIndexCount;

	/**
	 * Starts at 7, is lowered by Update, and is copied into planetOffset[3] and the four cloud
	 * offsets on each Draw.
	 */
	private float m_fCloudPosition = 7f;
	private final float[] m_fCloudPos = new float[4];

    /**
     * Either five-argument setter turns this on and nothing turns it off, so from then on every
     * load uses the color-plus-alpha path.
     */
    private boolean m_bSeparatedAlpha = false;

	/**
	 * Only stores references and does no GL work, so the object can be built before a GL context
	 * exists.
	 */
	public PlanetSaturn(final Context context, final boolean bLowResMode, final TextureMemMgr memMgr, final TextureHelper textureHelper, final GeometryMgr geometryMgr)
	{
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
     * Leaves the alpha arrays and m_bSeparatedAlpha as they were.
     */
    public void SetTextureIdLow(final int[] texMap, final int[] texBump, final int[] texRing) {
        m_iTexMapIdLow = texMap;
        m_iTexBumpIdLow = texBump;
        m_iTexRingIdLow = texRing;
    }

	public void SetTextureIdLow(final int[] texMap, final int[] texMapAlpha, final int[] texBump, final int[] texRing, final int[] texRingAlpha) {
		m_iTexMapIdLow = texMap;
		m_iTexMapAlphaIdLow = texMapAlpha;
		m_iTexBumpIdLow = texBump;
		m_iTexRingIdLow = texRing;
		m_iTexRingAlphaIdLow = texRingAlpha;

		m_bSeparatedAlpha = true;
	}

	public void SetTextureId(final int[] texMap, final int[] texBump, final int[] texRing) {
		m_iTexMapId = texMap;
		m_iTexBumpId = texBump;
		m_iTexRingId = texRing;
	}

	public void SetTextureId(final int[] texMap, final int[] texMapAlpha, final int[] texBump, final int[] texRing, final int[] texRingAlpha) {
		m_iTexMapId = texMap;
		m_iTexMapAlphaId = texMapAlpha;
		m_iTexBumpId = texBump;
		m_iTexRingId = texRing;
		m_iTexRingAlphaId = texRingAlpha;

		m_bSeparatedAlpha = true;
	}

    public boolean IsTexturesInited() {
        return m_bIsTextureInited;
    }

    public boolean IsInited() {
        return m_bIsInited;
    }

    /**
     * Loads the map, bump and ring textures into the three handles, choosing low or full arrays
     * and then the separated-alpha or ETC2 loader. Any zero handle, exception or OutOfMemoryError
     * sets m_bError.
     */
    private void InitTextures(final boolean bLowResMode)
    {
        boolean bLocked = false;
        try {
            //lock
            bLocked = m_MemMgr.Lock();

            TextureMemMgr textureMemMgr = m_MemMgr;
            // When the shared manager is busy a private one is built and initialized for this
            // load; if that fails, m_bError is set and finally runs with bLocked false.
            if (!bLocked) {
                CrashLog.Log("Saturn - InitTextures - Use local allocation");

                textureMemMgr = new TextureMemMgr();
                if (bLowResMode) {
                    textureMemMgr.EnableLowMem();
                }
                textureMemMgr.Init();
                if (!textureMemMgr.IsInited()) {
                    m_bError = true;
                    return;
                }
            }

			// Read once so the color-plus-alpha choice stays the same for all three loads.
			boolean separatedAlpha = m_bSeparatedAlpha;

            if (bLowResMode)
			{
				boolean bShutdown = m_bShutdown;
				if (separatedAlpha) {
					// A shutdown check comes before each load; an early return leaves m_bError
					// false, so Init still sets m_bIsTextureInited and onDestroy later deletes
					// whatever did load.
					if (bShutdown) {
						return;
					}
					// Color and alpha arrays are passed with the active manager; the ETC2 branch
					// passes no manager, so there it is only locked.
					m_TextureDataHandleMap  = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, m_iTexMapAlphaIdLow, false, textureMemMgr);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, true, false, textureMemMgr);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleRing = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexRingIdLow, m_iTexRingAlphaIdLow, false, textureMemMgr);
				} else {
					if (bShutdown) {
						return;
					}
					m_TextureDataHandleMap  = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, true, false);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, false, false);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleRing = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexRingIdLow, true, false);
				}
			} else {
				// Same sequence as the low-res branch, with the full-size arrays.
				boolean bShutdown = m_bShutdown;
				if (separatedAlpha) {
					if (bShutdown) {
						return;
					}
					m_TextureDataHandleMap  = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, m_iTexMapAlphaId, false, textureMemMgr);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, true, false, textureMemMgr);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleRing = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexRingId, m_iTexRingAlphaId, false, textureMemMgr);
				} else {
					if (bShutdown) {
						return;
					}
					m_TextureDataHandleMap  = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, true, false);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, false, false);
					if (m_bShutdown)
					{
						return;
					}
					m_TextureDataHandleRing = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexRingId, true, false);
				}
			}

            // Example: map and bump load but ring returns 0; m_bError is set and the two nonzero
            // names are deleted and zeroed, so no half set of handles is left.
            if (m_TextureDataHandleMap == 0  ||
                m_TextureDataHandleBump == 0 ||
                m_TextureDataHandleRing == 0) {
                m_bError = true;

                // One slot reused for each single-name delete.
                final int deleteBuffers[] = new int[1];

                if (0 != m_TextureDataHandleRing) {
                    deleteBuffers[0] = m_TextureDataHandleRing;
                    GLES20.glDeleteTextures(1, deleteBuffers, 0);
                    m_TextureDataHandleRing = 0;
                }
                if (0 != m_TextureDataHandleBump) {
                    deleteBuffers[0] = m_TextureDataHandleBump;
                    GLES20.glDeleteTextures(1, deleteBuffers, 0);
                    m_TextureDataHandleBump = 0;
                }
                if (0 != m_TextureDataHandleMap) {
                    deleteBuffers[0] = m_TextureDataHandleMap;
                    GLES20.glDeleteTextures(1, deleteBuffers, 0);
                    m_TextureDataHandleMap = 0;
                }
            }
        }
        catch(OutOfMemoryError | Exception err) {
            m_bError = true;
        }
        finally {
            // Unlocks only the shared manager; a local manager made above is never locked.
            if (bLocked) {
                m_MemMgr.Unlock();
            }
        }
    }

    /**
     * Reads both shader sources from raw resources, compiles them and links the sphere program,
     * keeping the stage names for later deletion.
     */
    private void InitPlanetShader()
    {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.saturn_planet_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.saturn_planet_fragment_shader);

        planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        // The planet and shell programs get the same five attribute names, since both draw the
        // same sphere buffer.
        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle,
                                                                 planetFragmentShaderHandle,
                                                                 new String[] {"a_Position",
                                                                               "a_Normal",
                                                                               "a_TexCoordinate",
                                                                               "a_Tangent",
                                                                               "a_Binormal"});
    }

	private void InitAtmShader()
	{
		final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.saturn_atm_vertex_shader);
		final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.saturn_atm_fragment_shader);

		atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

		m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle,
											                  atmFragmentShaderHandle,
											                  new String[] {"a_Position",
													                        "a_Normal",
													                        "a_TexCoordinate",
                                                                            "a_Tangent",
                                                                            "a_Binormal"});
	}

	private void InitRingShader()
    {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.saturn_ring_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.saturn_ring_fragment_shader);

        ringVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        ringFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        // The ring program lists only position, normal and texture coordinate.
        m_ShaderHandleRing = ShaderHelper.createAndLinkProgram(ringVertexShaderHandle,
                                                               ringFragmentShaderHandle,
                                                               new String[] {"a_Position", "a_Normal", "a_TexCoordinate"});
    }

    private void InitShaders()
	{
        InitPlanetShader();
		InitAtmShader();
        InitRingShader();
    }

    /**
     * Takes buffer names from the shared GeometryMgr rather than creating them, which is why
     * onDestroy leaves them alone.
     */
    private void InitGeometry()
	{
		//Ring
		m_VBORing = m_GeometryMgr.GetVBO_RingSaturn();
		m_IBORing = m_GeometryMgr.GetIBO_Ring();
		m_iRingIndexCount = ShapeBuilder.GetRingIndexCount();

        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();
    }

    //return true if first Init
    public boolean Init()
    {
        // All GL work here needs a current context on the calling thread.
        if (m_bShutdown)
        {
            return false;
        }

        // Cleared so a call after a failed load retries instead of staying failed.
        m_bError = false;

        // Textures are skipped once loaded, so a call that failed later only repeats the
        // unfinished stages.
        if (!m_bIsTextureInited)
        {
            CrashLog.Log("Planet Saturn - InitTextures");

            //Init texture
            InitTextures(m_bLowResMode);

            //check textures created correctly
            if (m_bError) {
                return false;
            }

            // Reached also when InitTextures returned early on shutdown; the check after it then
            // stops before shaders.
            m_bIsTextureInited = true;
        }

        if (!m_bIsInited)
        {
            CrashLog.Log("Planet Saturn - InitOther");

            if (m_bShutdown) {
                return false;
            }

            InitShaders();

            if (m_bShutdown) {
                return false;
            }

            //Init OpenGL buffers
            InitGeometry();

            // Set only after shaders and geometry, so Draw's shader and buffer names are valid
            // once IsInited is true.
            m_bIsInited = true;

            return true;
        }

        // False both when everything was already set up and on any failure; callers use IsInited
        // and isError to tell these apart.
        return false;
    }

	public void Update(final double dt)
	{
		// dt is double, so the product is double and the compound assignment narrows it back to
		// float; dt 1000 lowers the phase by about 0.0289, and it goes below zero after about
		// 242,300 units of dt in total.
		m_fCloudPosition -= (dt * 2.888889e-5f);
	}

    public void Draw(final float[] mvpMatrix,
                     final float[] cameraPos,
                     final float[] sunConst,
                     final float[] planetOffset,
                     final int     brightness,
                     final int     saturation)
    {
        // Returns before any GL call, so nothing is drawn after Shutdown even if the object was
        // set up.
        if (m_bShutdown)
        {
			return;
        }

        if (m_bError)
        {
            //Can't display planet, because of error
            return;
        }

		// Writes into the caller's arrays, so after Draw they hold these values: planetOffset[3]
		// is the phase and sunConst[2] is 1.05.
		planetOffset[3] = m_fCloudPosition;

		sunConst[2] = 1.05f;
		// With the starting phase 7: 28 % 1 = 0, 32.9 % 1 ≈ 0.9, 38.5 % 1 = 0.5, 44.8 % 1 ≈ 0.8.
		// The multiply happens first, and once the phase is negative Java's % gives results in
		// (-1, 0].
		m_fCloudPos[0] = (4.0f * m_fCloudPosition % 1.0f); //Positions
		m_fCloudPos[1] = (4.7f * m_fCloudPosition % 1.0f); //Positions
		m_fCloudPos[2] = (5.5f * m_fCloudPosition % 1.0f); //Positions
		m_fCloudPos[3] = (6.4f * m_fCloudPosition % 1.0f); //Positions

		// Only the upper end is clamped: brightness 15 gives 1.5 and 25 gives 2.0; saturation 7
		// gives 0.7 and 12 gives 1.0; negative values pass through unchanged.
		final float         fBrightness = Math.min(2.0f, (float) brightness / 10.0f);
		final float         fSaturation = Math.min(1.0f, (float) saturation / 10.0f);

		// Set program handles for planet drawing.
        int mMVPMatrixHandlePlanet   = 0;
		int mBrightnessHandlePlanet  = 0;
        int mSaturationHandlePlanet  = 0;
        int mCameraPosHandlePlanet   = 0;
		int mSunConstHandlePlanet    = 0;
		int mCloudPositionHandlePlanet = 0;
		int mPlanetOffsetHandlePlanet = 0;
        int mTextureMapUniformHandlePlanet = 0;
		int mTextureBumpUniformHandlePlanet = 0;
		{
			GLES20.glUseProgram(m_ShaderHandlePlanet);

			// Locations are looked up every frame; a name the program lacks yields -1, and GL
			// ignores uniform calls on -1.
			mMVPMatrixHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_MVPMatrix");
			mBrightnessHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Brightness");
			mSaturationHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Saturation");
			mCameraPosHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_EyePos");
			mSunConstHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_SunConst");
			mCloudPositionHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_CloudPosition");
			mPlanetOffsetHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_PlanetOffset");
			mTextureMapUniformHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureMap");
			mTextureBumpUniformHandlePlanet = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureBump");

			GLES20.glUniformMatrix4fv(mMVPMatrixHandlePlanet, 1, false, mvpMatrix, 0);
			GLES20.glUniform1f(mBrightnessHandlePlanet, fBrightness);
			GLES20.glUniform1f(mSaturationHandlePlanet, fSaturation);
			GLES20.glUniform4fv(mCameraPosHandlePlanet, 1, cameraPos, 0);
			GLES20.glUniform4fv(mSunConstHandlePlanet, 1, sunConst, 0);
			GLES20.glUniform4fv(mCloudPositionHandlePlanet, 1, m_fCloudPos, 0);
			GLES20.glUniform4fv(mPlanetOffsetHandlePlanet, 1, planetOffset, 0);

			// Bind texture Map
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// The sampler uniform takes the unit number, 0 here, not the texture name.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);
			GLES20.glUniform1i(mTextureMapUniformHandlePlanet, 0);

			// These settings apply to the texture bound on the active unit. With a mipmap min
			// filter, each texture needs complete mipmap levels to sample correctly.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

			// Bind texture bump
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);
			GLES20.glUniform1i(mTextureBumpUniformHandlePlanet, 1);

			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

			// Stride 4 * 12 + 2 * 4 = 56; the shell pass below uses the same buffers and the same
			// value.
			GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 4 * 12 + 2 * 4);
		}

		{
			// Draw Atm
			GLES20.glUseProgram(m_ShaderHandleAtm);

			// Set program handles for atmosphere drawing.
			int mMVPMatrixHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
			int mBrightnessHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
			int mSaturationHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");
			int mCameraPosHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
			int mSunConstHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
			int mPlanetOffsetHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");

			// Pass the combined matrix.
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
			GLES20.glUniform1f(mBrightnessHandle, fBrightness);
			GLES20.glUniform1f(mSaturationHandle, fSaturation);
			GLES20.glUniform4fv(mCameraPosHandle, 1, cameraPos, 0);
			GLES20.glUniform4fv(mSunConstHandle, 1, sunConst, 0);
			GLES20.glUniform4fv(mPlanetOffsetHandle, 1, planetOffset, 0);

			// Unbind texture Map
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// Both units are cleared so the shell program starts with no textures bound on them.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

			// Unbind texture bump
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

			// Disable writing into depth buffer
			GLES20.glDepthMask(false);

			// Enable blending
			GLES20.glEnable(GLES20.GL_BLEND);

			// Depth writes are off for this blended pass so its pixels leave the depth buffer as
			// the planet left it; writes come back on before the ring, while blending stays
			// enabled until the ring is drawn. The blend function is whatever is current in GL
			// state.
			GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 4 * 12 + 2 * 4);

			// Enable writing into depth buffer
			GLES20.glDepthMask(true);
		}


		{
			// Draw Ring
			GLES20.glUseProgram(m_ShaderHandleRing);

			// Set program handles for ring drawing.
			int mMVPMatrixHandle = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_MVPMatrix");
			int mBrightnessHandle = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_Brightness");
			int mSaturationHandle = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_Saturation");
			int mCameraPosHandle = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_EyePos");
			int mSunConstHandle = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_SunConst");
			int mPlanetOffsetHandle = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_PlanetOffset");
			int mTextureMapUniformHandle = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_TextureMap");

			// Pass the combined matrix.
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
			GLES20.glUniform1f(mBrightnessHandle, fBrightness);
			GLES20.glUniform1f(mSaturationHandle, fSaturation);
			GLES20.glUniform4fv(mCameraPosHandle, 1, cameraPos, 0);
			GLES20.glUniform4fv(mSunConstHandle, 1, sunConst, 0);
			GLES20.glUniform4fv(mPlanetOffsetHandle, 1, planetOffset, 0);

			// Bind texture Map
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// Reuses unit 0, replacing the map texture bound there by the planet pass.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleRing);
			GLES20.glUniform1i(mTextureMapUniformHandle, 0);

			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

			// Disable face culling.
			GLES20.glDisable(GLES20.GL_CULL_FACE);

			// Culling is off so both faces of the flat ring are drawn. Afterwards blending is off,
			// culling is on, depth writes are on and unit 0 holds the ring texture.
			GLHelper.DrawRing(m_VBORing, m_IBORing, m_iRingIndexCount, 4 * 8);

			// Disable blending
			GLES20.glDisable(GLES20.GL_BLEND);

			// Enable face culling.
			GLES20.glEnable(GLES20.GL_CULL_FACE);
		}
    }

    /**
     * Textures are deleted once m_bIsTextureInited is set, also when Init stopped before shader
     * setup, and the programs once m_bIsInited is set; both flags are cleared so a later Init
     * makes them again. All three texture names are passed, including any that are zero.
     */
    public void onDestroy() {
        // GL skips zero names on delete, so textures left at 0 after a shutdown mid-load cause no
        // error.
        if (m_bIsTextureInited) {
            // Unbind buffers
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // Delete textures
            final int deleteBuffers[] = new int[3];
            deleteBuffers[0] = m_TextureDataHandleMap;
            deleteBuffers[1] = m_TextureDataHandleBump;
            deleteBuffers[2] = m_TextureDataHandleRing;
            GLES20.glDeleteTextures(3, deleteBuffers, 0);
            m_bIsTextureInited = false;
        }
        if (m_bIsInited) {
            // Program 0 is bound first so that none of the three programs is current while it is
            // deleted.
            GLES20.glUseProgram(0);

            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleRing, ringVertexShaderHandle, ringFragmentShaderHandle);

            // Cleared so a later Init rebuilds the programs and takes the buffer names again; the
            // shared buffers themselves are left to GeometryMgr.
            m_bIsInited = false;
        }
    }

    public void Shutdown()
    {
        // Only raises the flag; GL objects stay until onDestroy runs on the GL thread.
        m_bShutdown = true;
    }
}
