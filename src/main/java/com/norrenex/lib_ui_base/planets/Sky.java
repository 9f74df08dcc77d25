package com.norrenex.lib_ui_base.planets;

import android.content.Context;
import android.opengl.GLES20;

import com.norrenex.lib_ui_base.R;
import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.lib_ui_base.common.GeometryMgr;
import com.norrenex.lib_ui_base.common.RawResourceReader;
import com.norrenex.lib_ui_base.common.ShaderHelper;
import com.norrenex.lib_ui_base.common.ShapeBuilder;
import com.norrenex.lib_ui_base.common.TextureHelper;
import com.norrenex.lib_ui_base.common.TextureMemMgr;

/**
 * Renders the textured sky sphere. GL work is done lazily on the first Draw, so all methods except
 * Shutdown must run on the GL thread.
 */
public class Sky
{

	/**
	 * Volatile because Shutdown may be called from another thread; Init checks it between steps so
	 * it can stop early.
	 */
	private volatile boolean	m_bShutdown	= false;
	private boolean				m_bIsInited	= false;
	private boolean				m_bError	= false;

	private boolean				m_bLowResMode;

	/** Handle of the loaded sky texture. */
	private int					m_TextureDataHandle;

	private int					m_VBO;
	private int					m_IBO;
	private int					m_iIndexCount;

	private int[]				m_iTexId;
	private int[]				m_iTexIdLow;

	private int					skyVertexShaderHandle, skyFragmentShaderHandle, m_ShaderHandle;

	private final Context		m_ActivityContext;
	private final TextureMemMgr	m_MemMgr;

	private final TextureHelper m_TextureHelper;
	private final GeometryMgr	m_GeometryMgr;

	public Sky(final Context ActivityContext,
			boolean bLowResMode,
			final TextureMemMgr MemMgr,
			final TextureHelper TextureHelper,
			final GeometryMgr GeometryMgr)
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

	public void SetTextureIdLow(int[] textureId)
	{
		m_iTexIdLow = textureId;
	}

	public void SetTextureId(int[] textureId)
	{
		m_iTexId = textureId;
	}

	public boolean IsInited()
	{
		return m_bIsInited;
	}

	/**
	 * Loads the low or full resolution texture. Returns true only when the GL handle is nonzero,
	 * and never throws: any Exception or OutOfMemoryError counts as failure.
	 */
	private boolean InitTextures(final boolean bLowResMode)
	{
		final String sMethodId = "Sky - InitTextures";

		boolean bLocked = false;

		try
		{
			// Use the shared memory manager if it can be locked, otherwise a local one
			bLocked = m_MemMgr.Lock();
			TextureMemMgr pMemMgr = m_MemMgr;
			// When the shared manager is busy, a fresh manager is built and initialised here, so
			// loading does not wait on the lock.
			if (!bLocked)
			{
				CrashLog.Log(sMethodId + " - Use local allocation");

				pMemMgr = new TextureMemMgr();
				if (bLowResMode)
				{
					pMemMgr.EnableLowMem();
				}
				pMemMgr.Init();

				if (!pMemMgr.IsInited())
					return false;
			}
			final TextureHelper pTextureHelper = m_TextureHelper;
			// Retrieve our image from resources.
			if (bLowResMode)
			{
				m_TextureDataHandle =
						pTextureHelper.loadTexture(m_ActivityContext, m_iTexIdLow, true, true,
								pMemMgr);
			}
			else
			{
				m_TextureDataHandle =
						pTextureHelper.loadTexture(m_ActivityContext, m_iTexId, true, true,
								pMemMgr);
			}

			return m_TextureDataHandle != 0;

		}
		catch (OutOfMemoryError ex)
		{
			// Texture could not be loaded; reported as failure below
		}
		catch (Exception ex)
		{
			// Texture could not be loaded; reported as failure below
		}
		finally
		{
			// Unlocks only when Lock succeeded, so a local manager never releases the shared one.
			if (bLocked)
			{
				m_MemMgr.Unlock();
			}
		}

		return false;
	}

	/**
	 * Does nothing if already initialised or shut down. A texture failure sets the error flag,
	 * while a shutdown part way through leaves it clear and m_bIsInited false.
	 */
	public void Init(boolean bLowResMode)
	{
		final String sMethodId = "Sky - Init";
		if (m_bIsInited || m_bShutdown)
			return;

		CrashLog.Log(sMethodId);

		m_bError = false;

		if (!InitTextures(bLowResMode))
		{
			m_bError = true;
			return;
		}

		if (m_bShutdown)
			return;

		String sVertexShader =
				RawResourceReader.readTextFileFromRawResource(m_ActivityContext,
						R.raw.sky_vertex_shader);

		String sFragmentShader =
				RawResourceReader.readTextFileFromRawResource(m_ActivityContext,
						R.raw.sky_fragment_shader);

		// Compile the shaders and link them into a program with bound attributes.

		skyVertexShaderHandle =
				ShaderHelper
						.compileShader(GLES20.GL_VERTEX_SHADER, sVertexShader);
		skyFragmentShaderHandle =
				ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER,
						sFragmentShader);

		m_ShaderHandle = ShaderHelper.createAndLinkProgram(skyVertexShaderHandle,
				skyFragmentShaderHandle,
				new String[] {"a_Position", "a_Normal", "a_TexCoordinate"});

		if (m_bShutdown)
			return;

		final GeometryMgr pGeometryMgr = m_GeometryMgr;
		m_VBO = pGeometryMgr.GetVBO_Sphere();
		m_IBO = pGeometryMgr.GetIBO_Sphere();
		m_iIndexCount = ShapeBuilder.GetSphereIndexCount();

		// Set only after every step has run, so a shutdown part way leaves the object
		// uninitialised and Draw retries Init.
		m_bIsInited = true;
	}

	/**
	 * Brightness and saturation are tenths: 15 becomes 1.5, and anything above 20 or 10 is capped at
	 * 2.0 and 1.0.
	 */
	public void Draw(float[] mvpMatrix, int brightness, int saturation)
	{
		if (!m_bIsInited)
		{
			Init(m_bLowResMode);
			if (!m_bIsInited)
				return;
		}

		if (m_bShutdown)
		{
			return;
		}

		float fBrightness = (float) brightness / 10;
		if (fBrightness > 2.0f)
			fBrightness = 2.0f;

		float fSaturation = (float) saturation / 10;
		if (fSaturation > 1.0f)
			fSaturation = 1.0f;

		// Tell OpenGL to use this program when rendering.
		GLES20.glUseProgram(m_ShaderHandle);

		// Set program handles for sky drawing.
		final int mvpMatrixUniform =
				GLES20.glGetUniformLocation(m_ShaderHandle, "u_MVPMatrix");
		final int brightnessUniform =
				GLES20.glGetUniformLocation(m_ShaderHandle, "u_Brightness");
		final int saturationUniform =
				GLES20.glGetUniformLocation(m_ShaderHandle, "u_Saturation");
		final int textureUniform =
				GLES20.glGetUniformLocation(m_ShaderHandle, "u_TextureMap");

		GLES20.glGetAttribLocation(m_ShaderHandle, "a_Position");
		GLES20.glGetAttribLocation(m_ShaderHandle, "a_Normal");
		GLES20.glGetAttribLocation(m_ShaderHandle, "a_TexCoordinate");

		// Pass in the combined matrix.
		GLES20.glUniformMatrix4fv(mvpMatrixUniform, 1, false, mvpMatrix, 0);

		GLES20.glUniform1f(brightnessUniform, fBrightness);
		GLES20.glUniform1f(saturationUniform, fSaturation);

		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Bind the texture to this unit.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandle);

		// Tell the texture uniform sampler to use this texture in the shader by
		// binding to texture unit 0.
		GLES20.glUniform1i(textureUniform, 0);

		// Drawing is skipped if the geometry manager returned no buffers.
		if (m_VBO > 0 && m_IBO > 0)
		{

			// Bind VBO
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_VBO);

			// Bind Attributes (bound to locations 0, 1, 2 when the program was linked)
			GLES20.glVertexAttribPointer(0, 3,
					GLES20.GL_FLOAT, false, 32, 0);
			GLES20.glEnableVertexAttribArray(0);

			GLES20.glVertexAttribPointer(1, 3,
					GLES20.GL_FLOAT, false, 32, 12);
			GLES20.glEnableVertexAttribArray(1);

			GLES20.glVertexAttribPointer(2, 2,
					GLES20.GL_FLOAT, false, 32, 24);
			GLES20.glEnableVertexAttribArray(2);

			// Bind IBO
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, m_IBO);

			// Draw
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, m_iIndexCount,
					GLES20.GL_UNSIGNED_SHORT, 0);

			// Unbind
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

		}
	}

	/**
	 * Frees the texture and program once the texture loaded, also when a shutdown stopped Init
	 * after it, then clears the flag and the handles so a later Draw rebuilds everything.
	 */
	public void onDestroy()
	{
		if (!m_bIsInited && m_TextureDataHandle == 0)
			return;

		// Delete Texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		final int[] textures = new int[1];
		textures[0] = m_TextureDataHandle;
		GLES20.glDeleteTextures(1, textures, 0);

		// Delete shaders
		GLES20.glUseProgram(0);
		GLES20.glDetachShader(m_ShaderHandle, skyVertexShaderHandle);
		GLES20.glDetachShader(m_ShaderHandle, skyFragmentShaderHandle);
		GLES20.glDeleteShader(skyVertexShaderHandle);
		GLES20.glDeleteShader(skyFragmentShaderHandle);

		GLES20.glDeleteProgram(m_ShaderHandle);

		m_bIsInited = false;
		m_TextureDataHandle = m_ShaderHandle = skyVertexShaderHandle = skyFragmentShaderHandle = 0;

	}

	public void Shutdown()
	{
		m_bShutdown = true;
	}
}
