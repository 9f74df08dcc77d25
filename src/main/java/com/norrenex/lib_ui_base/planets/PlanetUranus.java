/*
 * Draws a ringed planet with OpenGL ES 2.0 in three passes: a textured sphere, a blended
 * atmosphere shell over the same sphere, and a ring. Init loads three textures first, then builds
 * three shader programs and picks up shared vertex and index buffers. Texture resource ids must be
 * supplied through SetTextureId or SetTextureIdLow before Init; the five-array overloads switch
 * loading to a path with separate alpha arrays. Update moves a cloud phase that Draw feeds to the
 * shaders. Shutdown raises a volatile flag that Init, InitTextures and Draw check between steps,
 * and onDestroy frees the GL objects and clears the init flags so a later Init can rebuild them.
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

public class PlanetUranus
{
	/**
	 * Written by Shutdown and read between load steps and at the top of Draw; volatile so a write
	 * made on another thread is seen. No shown code clears it, so once set it stays set.
	 */
	private volatile boolean 	m_bShutdown = false;
	
	private final Context 		m_ActivityContext;		
	private final GeometryMgr	m_GeometryMgr;
	
	/**
	 * Covers only the shader and geometry stage; texture loading has its own flag,
	 * m_bIsTextureInited.
	 */
	private boolean				m_bIsInited = false;
	/**
	 * Set by a failed texture load or by any exception in it; while true, Draw returns at once.
	 * Init clears it at the start of each call, so a later Init can retry.
	 */
	private boolean				m_bError = false;
	
    /**
     * GL texture names filled by InitTextures; 0 means the texture is not loaded.
     */
    private int 				m_TextureDataHandleMap;
	private int 				m_TextureDataHandleBump;
	private int 				m_TextureDataHandleRing;
	
	/**
	 * Resource id arrays used when m_bLowResMode is true; the arrays without the Low suffix are
	 * used otherwise.
	 */
	private int[] 				m_iTexMapIdLow;
	private int[] 				m_iTexBumpIdLow;
	private int[] 				m_iTexRingIdLow;
	
	private int[] 				m_iTexMapId;
	private int[] 				m_iTexBumpId;
	private int[] 				m_iTexRingId;
	
	/**
	 * Read only when m_bSeparatedAlpha is true, which means only after a five-array setter has
	 * run.
	 */
	private int[] 				m_iTexMapAlphaIdLow;		
	private int[] 				m_iTexRingAlphaIdLow;		
	
	private int[] 				m_iTexMapAlphaId;	
	private int[] 				m_iTexRingAlphaId;
	
	private final TextureMemMgr	m_MemMgr;		
	private final TextureHelper m_TextureHelper;
	
	private boolean				m_bIsTextureInited = false;
	/**
	 * Fixed at construction. It selects the Low arrays and is also passed to InitTextures as
	 * lowmem, which switches a locally built TextureMemMgr into low-memory mode.
	 */
	private boolean				m_bLowResMode; 
	
	/**
	 * Cloud phase. It starts at 7.0 and only decreases, through Update.
	 */
	private float 				m_fCloudPosition = 7.0f;
	/**
	 * Reused on every Draw to hold the four cloud offsets derived from m_fCloudPosition, so no
	 * array is allocated per frame.
	 */
	private final float[] 		m_fCloudPos = new float[4];
	
	private int 				m_ShaderHandlePlanet;
	private int 				m_ShaderHandleAtm;
	private int 				m_ShaderHandleRing;
	
	/**
	 * Set only by the five-array overloads and never reset. A later three-array call therefore
	 * still takes the separate-alpha path.
	 */
	private boolean				m_bSeparatedAlpha = false;
	
	/**
	 * Buffer handles come from GeometryMgr and counts from ShapeBuilder; onDestroy does not delete
	 * these buffers.
	 */
	private int 				m_VBO;
	private int 				m_IBO;
	private int 				m_iIndexCount;
	
	private int 				m_VBORing;
	private int 				m_IBORing;
	private int 				m_iRingIndexCount;		

	/**
	 * Shader object handles are kept next to the program handles so onDestroy can pass both to
	 * GLHelper.DestroyShader.
	 */
	private int 				planetVertexShaderHandle;
	private int 				planetFragmentShaderHandle;
	private int 				atmVertexShaderHandle;
    private int 				atmFragmentShaderHandle;
    private int 				ringVertexShaderHandle; 
    private int 				ringFragmentShaderHandle;
	
	public PlanetUranus(
			Context context,
			boolean lowmode,
			TextureMemMgr memMgr,
			TextureHelper texHelper,
			GeometryMgr gMgr)
	{
		m_ActivityContext = context;
		
		m_bLowResMode = lowmode;
		m_MemMgr = memMgr;
		m_TextureHelper = texHelper;
		
		m_GeometryMgr = gMgr;
	}
	
	public boolean isError() { return m_bError; }
	
	public void SetTextureIdLow(int[] iTexMapId, int[] iTexBumpId, int[] iTexRingId)
	{
		m_iTexMapIdLow = iTexMapId;
		m_iTexBumpIdLow = iTexBumpId;
		m_iTexRingIdLow = iTexRingId;
	}
	
	/**
	 * Also raises m_bSeparatedAlpha, so InitTextures calls loadTexture with the alpha arrays and
	 * the memory manager instead of loadETC2Texture.
	 */
	public void SetTextureIdLow(int[] iTexMapId, int[] iTexMapAlphaId, int[] iTexBumpId, int[] iTexRingId, int[] iTexRingAlphaId)
	{
		m_iTexMapIdLow = iTexMapId;
		m_iTexMapAlphaIdLow = iTexMapAlphaId;
		m_iTexBumpIdLow = iTexBumpId;
		m_iTexRingIdLow = iTexRingId;
		m_iTexRingAlphaIdLow = iTexRingAlphaId;
		m_bSeparatedAlpha = true;
	}
	
	public void SetTextureId(int[] iTexMapId, int[] iTexBumpId, int[] iTexRingId)
	{
		m_iTexMapId = iTexMapId;
		m_iTexBumpId = iTexBumpId;
		m_iTexRingId = iTexRingId;						
	}
	
	public void SetTextureId(int[] iTexMapId, int[] iTexMapAlphaId, int[] iTexBumpId, int[] iTexRingId, int[] iTexRingAlphaId)
	{
		m_iTexMapId = iTexMapId;
		m_iTexMapAlphaId = iTexMapAlphaId;		
		m_iTexBumpId = iTexBumpId;
		m_iTexRingId = iTexRingId;
		m_iTexRingAlphaId = iTexRingAlphaId;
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
	 * Loads map, bump and ring textures in that order, checking the shutdown flag before each
	 * load. On success, all three handles are nonzero. If any load yields 0 or an exception is
	 * thrown, m_bError is set and no handle is left partly set. If the shutdown flag stops it
	 * early, it returns without setting m_bError.
	 */
	private void InitTextures(final boolean lowmem)
	{
		boolean bExtLocked = false;
		try
		{		
			// Lock reports whether the shared manager was acquired. If it was not, a private
			// manager is built for this call only, and the finally block unlocks only the shared
			// one.
			bExtLocked = m_MemMgr.Lock();
			TextureMemMgr MemMgr = m_MemMgr;
			if (!bExtLocked)
			{
				CrashLog.Log("Uranus - InitTextures - Use local allocation");
				MemMgr = new TextureMemMgr();
				if (lowmem)
					MemMgr.EnableLowMem();
				MemMgr.Init();
				
				// A local manager whose Init fails leaves nothing to load into, so the whole
				// texture stage fails.
				if (!MemMgr.IsInited())
				{					
					m_bError = true;
					return;
				}			
			}
					
			// The alpha-mode flag is copied once, so all three loads follow the same path.
			final boolean bSeparateAlpha = m_bSeparatedAlpha;	
			
			if (lowmem)
			{
				// This first check uses a snapshot taken just before it; the later checks read the
				// field again, so a Shutdown arriving during a load stops the next one.
				final boolean bShutdown = m_bShutdown;
				
				if (bSeparateAlpha)
				{
					if (bShutdown) return;							
					//*********** load planet **************
					m_TextureDataHandleMap =
							m_TextureHelper
								.loadTexture(m_ActivityContext,
									m_iTexMapIdLow,
									m_iTexMapAlphaIdLow,
									false,
									MemMgr);
					
					if (m_bShutdown) return; 
					m_TextureDataHandleBump =
							m_TextureHelper
								.loadTexture(m_ActivityContext,
									m_iTexBumpIdLow,
									true,
									false,
									MemMgr);
					
					if (m_bShutdown) return; 
					//*********** load ring **************
					m_TextureDataHandleRing =
							m_TextureHelper
								.loadTexture(m_ActivityContext,
									m_iTexRingIdLow,
									m_iTexRingAlphaIdLow,
									false,
									MemMgr);					
				}
				else
				{
					if (bShutdown) return;
					//*********** load planet **************
					m_TextureDataHandleMap =
							m_TextureHelper
								.loadETC2Texture(m_ActivityContext,
									m_iTexMapIdLow,
									true,
									false);
					
					if (m_bShutdown) return;
					m_TextureDataHandleBump =
							m_TextureHelper
								.loadETC2Texture(m_ActivityContext,
									m_iTexBumpIdLow,
									false,
									false);				
					
					if (m_bShutdown) return; 
					//*********** load ring **************
					m_TextureDataHandleRing =
							m_TextureHelper
								.loadETC2Texture(m_ActivityContext,
									m_iTexRingIdLow,
									true,
									false);
				}
			}
			else
			{	
				final boolean bShutdown = m_bShutdown;			
				
				if (bSeparateAlpha)
				{
					if (bShutdown) return;							
					//*********** load planet **************
					m_TextureDataHandleMap =
							m_TextureHelper
								.loadTexture(m_ActivityContext,
									m_iTexMapId,
									m_iTexMapAlphaId,
									false,
									MemMgr);					
					
					if (m_bShutdown) return;
					m_TextureDataHandleBump =
							m_TextureHelper
								.loadTexture(m_ActivityContext,
									m_iTexBumpId,
									true,
									false,
									MemMgr);
					
					if (m_bShutdown) return;
					//*********** load ring **************
					m_TextureDataHandleRing =
							m_TextureHelper
								.loadTexture(m_ActivityContext,
									m_iTexRingId,
									m_iTexRingAlphaId,
									false,
									MemMgr);					
				}
				else
				{
					if (bShutdown) return;
					//*********** load planet **************
					m_TextureDataHandleMap =
							m_TextureHelper
								.loadETC2Texture(m_ActivityContext,
									m_iTexMapId,
									true,
									false);
					
					if (m_bShutdown) return;
					m_TextureDataHandleBump =
							m_TextureHelper
								.loadETC2Texture(m_ActivityContext,
									m_iTexBumpId,
									false,
									false);				
					
					if (m_bShutdown) return; 
					//*********** load ring **************
					m_TextureDataHandleRing =
							m_TextureHelper
								.loadETC2Texture(m_ActivityContext,
									m_iTexRingId,
									true,
									false);
				}			
			}
			// Any zero handle fails the whole set. The nonzero ones are deleted in reverse load
			// order and zeroed, so no texture stays allocated while m_bIsTextureInited is still
			// false.
			if (m_TextureDataHandleMap == 0 || m_TextureDataHandleBump == 0 || m_TextureDataHandleRing == 0)
			{
				m_bError = true;
					
				// One single-element array is reused for each delete call.
				int[] Textures  = new int[1];
				
				if (m_TextureDataHandleRing != 0) 
				{ 
					Textures[0] = m_TextureDataHandleRing;  	
					GLES20.glDeleteTextures(1, Textures, 0);
					m_TextureDataHandleRing = 0; 
				}
				if (m_TextureDataHandleBump != 0) 
				{ 
					Textures[0] = m_TextureDataHandleBump;  
					GLES20.glDeleteTextures(1, Textures, 0);
					m_TextureDataHandleBump = 0; 
				}					
				if (m_TextureDataHandleMap != 0) 
				{ 
					Textures[0] = m_TextureDataHandleMap;
					GLES20.glDeleteTextures(1, Textures, 0);
					m_TextureDataHandleMap  = 0;
				}	
					
				return;
			}	
		}
		catch(OutOfMemoryError er)
		{
			m_bError = true;		
		}
		catch(Exception er)
		{
			m_bError = true;
		}
		finally
		{
			// only the shared manager was locked; a local one needs no unlock
			if (bExtLocked)
 				m_MemMgr.Unlock();  
		}	
	}

	/**
	 * Reads both shader sources from raw resources, compiles them, and links the program with the
	 * listed attribute names. The stage handles are kept for onDestroy.
	 */
	private void InitPlanetShader()
	{
		final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.uranus_planet_vertex_shader);
		final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.uranus_planet_fragment_shader);

		planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		
		m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandle,
			new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
	}
	
	private void InitAtmShader()
	{
		final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.uranus_atm_vertex_shader);
		final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.uranus_atm_fragment_shader);

		atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		
		m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle, atmFragmentShaderHandle,
			new String[] {"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
	}
	
	/**
	 * Unlike the planet and atmosphere programs, the ring program is linked with only three
	 * attributes, without a_Tangent and a_Binormal.
	 */
	private void InitRingShader()
	{
		final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.uranus_ring_vertex_shader);
		final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.uranus_ring_fragment_shader);

		ringVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
		ringFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		
		m_ShaderHandleRing = ShaderHelper.createAndLinkProgram(ringVertexShaderHandle, ringFragmentShaderHandle,
			new String[] {"a_Position", "a_Normal", "a_TexCoordinate"});
	}
	
	/**
	 * Called by Init only after textures loaded; it builds planet, atmosphere and ring programs in
	 * that order.
	 */
	private void InitShaders()
	{
		InitPlanetShader();
		InitAtmShader();
		InitRingShader();
	}
	
	/**
	 * Takes existing buffer handles from GeometryMgr rather than creating buffers. The index
	 * counts come from ShapeBuilder, so they must match the shapes those buffers were built from.
	 */
	private void InitGeometry()
	{		
		m_VBORing = m_GeometryMgr.GetVBO_RingUranus();
		m_IBORing = m_GeometryMgr.GetIBO_Ring();
		m_iRingIndexCount = ShapeBuilder.GetRingIndexCount();
		
		m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
		m_IBO = m_GeometryMgr.GetIBO_Sphere();		
		m_iIndexCount = ShapeBuilder.GetSphereIndexCount();		
	}
	
	/**
	 * Runs two stages, each guarded by its own flag. Textures that are already loaded are not
	 * reloaded, so a retry after a failed texture load redoes only the textures. Returns true only
	 * on the call that completes the shader and geometry stage. It returns false on shutdown or
	 * error, and also when everything is already initialised: a second call after a successful
	 * first one returns false with nothing wrong.
	 */
	public boolean Init()
	{	
		if (m_bShutdown) return false; 
		m_bError = false;
		
		if (!m_bIsTextureInited)
		{			
			CrashLog.Log("Planet Uranus - InitTextures");				
			InitTextures(m_bLowResMode);
			if (m_bError) return false;
			m_bIsTextureInited = true;
		}
		
		if (!m_bIsInited)
		{		
			CrashLog.Log("Planet Uranus - InitOther");
			
			if (m_bShutdown) return false;			
			InitShaders();
			
			if (m_bShutdown) return false;			
			InitGeometry();	
			
			m_bIsInited = true;
			return true;
		}
		return false;			
 	}
	
	/**
	 * Decreases the cloud phase linearly in dt. For example, dt = 1000 lowers it by about 0.0289,
	 * from 7.0 to about 6.9711.
	 */
	public void Update(double dt)
	{		   	
		m_fCloudPosition -= 2.888889e-5f * dt;			
	}
	   
	/**
	 * Draws the planet, then the atmosphere with depth writes off and blending on, then the ring
	 * with culling off. It returns with blending disabled, culling enabled and depth writes on,
	 * whatever the state was before. Uniform locations are looked up on every call.
	 */
	public void Draw(
			float[] mvpMatrix,
			float[] eyePos,
			float[] sunConst,
			float[] planetOffset,
			final int iBrightnessLevel,
			final int iSaturationLevel)
	{
		if (m_bShutdown) return;
		if (m_bError) return;
					
		// Writes into the caller's arrays. planetOffset[3] carries the cloud phase and sunConst[2] is
		// forced to 1.05, and these values persist in the caller's arrays after Draw returns.
		planetOffset[3] = m_fCloudPosition;
		
		sunConst[2] = 1.05f;
		
		// Java's float % keeps the sign of the left operand. At the start value 7.0, 4.7 × 7 =
		// 32.9 gives about 0.9. Once the phase is negative, the results fall in (-1, 0]: at -0.5,
		// 4.7 × -0.5 = -2.35 gives -0.35.
		m_fCloudPos[0] = 4.f*m_fCloudPosition%1f;
		m_fCloudPos[1] = 4.7f*m_fCloudPosition%1f;
		m_fCloudPos[2] = 5.5f*m_fCloudPosition%1f;
		m_fCloudPos[3] = 6.4f*m_fCloudPosition%1f;

		// Level 10 maps to 1.0. Brightness is capped at 2.0 from level 20 upward, and saturation
		// at 1.0 from level 10 upward. There is no lower bound, so a negative level gives a
		// negative value.
		final float fBrightness = Math.min(2f, (float)iBrightnessLevel/10f); 
		final float fSaturation = Math.min(1f, (float)iSaturationLevel/10f);

        //*********** draw planet **************
		GLES20.glUseProgram(m_ShaderHandlePlanet);		
		
		final int mMVPMatrixHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_MVPMatrix");		 
		final int mBrightnessHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Brightness");
		final int mSaturationHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Saturation");		

		final int v_EyePosHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_EyePos");
		final int v_SunConstHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_SunConst");
		final int v_CloudPosHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_CloudPosition");
		final int v_PlanetOffsetHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_PlanetOffset");
					
		final int mTextureHandle0 = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureMap");
		final int mTextureHandle1 = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureBump");
		
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);		
		GLES20.glUniform1f(mBrightnessHandle, fBrightness);				
		GLES20.glUniform1f(mSaturationHandle, fSaturation);
		GLES20.glUniform4fv(v_EyePosHandle, 1, eyePos, 0);
		GLES20.glUniform4fv(v_SunConstHandle, 1, sunConst, 0);		
		GLES20.glUniform4fv(v_CloudPosHandle, 1, m_fCloudPos, 0);
		GLES20.glUniform4fv(v_PlanetOffsetHandle, 1, planetOffset, 0);
		
		// The map goes on unit 0 and the bump on unit 1, matching the sampler values set just
		// after each bind. Filter and wrap parameters are reapplied to the bound texture every
		// frame; the minifying filter samples mipmap levels.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);		
		GLES20.glUniform1i(mTextureHandle0, 0);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);		
		GLES20.glUniform1i(mTextureHandle1, 1);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
	
		GLHelper.DrawTangentSphere (m_VBO, m_IBO, m_iIndexCount, 56);    		
		       
		//*********** draw atmosphere **************
		GLES20.glUseProgram(m_ShaderHandleAtm);
		
		final int mMVPMatrixHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
		final int mBrightnessHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
		final int mSaturationHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");		
		
		final int v_EyePosHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
		final int v_SunConstHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
		final int v_PlanetOffsetHandle2 = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");		
		
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mvpMatrix, 0);
		GLES20.glUniform1f(mBrightnessHandle2, fBrightness);		
		GLES20.glUniform1f(mSaturationHandle2, fSaturation);
		GLES20.glUniform4fv(v_EyePosHandle2, 1, eyePos, 0);
		GLES20.glUniform4fv(v_SunConstHandle2, 1, sunConst, 0);
		GLES20.glUniform4fv(v_PlanetOffsetHandle2, 1, planetOffset, 0);
		
		
		// The atmosphere pass samples no texture here, so both units are unbound before it draws.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);	
		
		// With depth writes off, the blended shell does not occlude what is drawn after it, while
		// depth testing against the planet still applies. The blend function is not set here, so
		// whatever function is current is used.
		GLES20.glDepthMask(false);
		GLES20.glEnable(GLES20.GL_BLEND);
				
		GLHelper.DrawTangentSphere (m_VBO, m_IBO, m_iIndexCount, 56);
		
		// Depth writes are restored before the ring pass. Blending stays enabled through the ring
		// and is disabled only at the end.
		GLES20.glDepthMask(true);
		
		//*********** draw rings **************
		GLES20.glUseProgram(m_ShaderHandleRing);
		
		final int mMVPMatrixHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_MVPMatrix");
		final int mBrightnessHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_Brightness");
		final int mSaturationHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_Saturation");		

		final int v_EyePosHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_EyePos");
		final int v_SunConstHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_SunConst");
		final int v_PlanetOffsetHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_PlanetOffset");
		
		final int mTextureHandle3 = GLES20.glGetUniformLocation(m_ShaderHandleRing, "u_TextureMap");				
		
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle3, 1, false, mvpMatrix, 0);		
		GLES20.glUniform1f(mBrightnessHandle3, fBrightness);		
		GLES20.glUniform1f(mSaturationHandle3, fSaturation);
		GLES20.glUniform4fv(v_EyePosHandle3, 1, eyePos, 0);
		GLES20.glUniform4fv(v_SunConstHandle3, 1, sunConst, 0);
		GLES20.glUniform4fv(v_PlanetOffsetHandle3, 1, planetOffset, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleRing);
		GLES20.glUniform1i (mTextureHandle3, 0);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);		
		
		// Culling is turned off so both faces of the flat ring are drawn, and it is re-enabled
		// after the ring draw.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		
		GLHelper.DrawRing(m_VBORing, m_IBORing, m_iRingIndexCount, 32); 
			
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
	}
	
	/**
	 * Frees the textures once loaded, also when Init stopped before the shaders, and the programs
	 * after a completed Init, so a later Init makes both again; it must run on the thread that
	 * owns the GL context. GL ignores zero texture names, so handles cleared after a failed load
	 * are harmless here.
	 */
	public void onDestroy ()
	{
		if (m_bIsTextureInited)
		{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	 		// All three names are deleted in one call, after unbinding the current 2D texture.
	 		GLES20.glDeleteTextures(3, new int[]{m_TextureDataHandleMap, m_TextureDataHandleBump, m_TextureDataHandleRing}, 0);
			m_bIsTextureInited = false;
		}
		if (m_bIsInited)
		{
	    	// Clears the current program before its programs and shaders are destroyed.
	    	GLES20.glUseProgram(0);
	    	
			GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
			GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);
			GLHelper.DestroyShader(m_ShaderHandleRing, ringVertexShaderHandle, ringFragmentShaderHandle);
			
	    	m_bIsInited = false;			
		}
	}
	
	/**
	 * Only raises the flag. No GL object is freed here; that is left to onDestroy, which must run
	 * on the GL thread.
	 */
	public void Shutdown()
	{
		m_bShutdown = true;
	}
}
