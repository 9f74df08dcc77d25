/*
 * Draws a full-screen textured quad from an image given by URI, cropped so the image keeps its
 * aspect ratio. PreInit only records the size and URI. The first Draw after it calls Init, which
 * decodes and rotates the bitmap, fits the texture coordinates, uploads the texture and builds the
 * shader program. Each later Draw binds the program, texture and vertex data and passes m_fOpacity
 * as u_Fader. Shutdown sets a volatile flag that aborts Init between steps and stops drawing.
 * onDestroy frees the GL objects so a later Draw initializes again.
 */
package com.norrenex.lib_ui_base.mainrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.provider.MediaStore;

import com.norrenex.lib_ui_base.R;
import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.lib_ui_base.common.RawResourceReader;
import com.norrenex.lib_ui_base.common.ShaderHelper;
import com.norrenex.lib_ui_base.common.TextureHelper;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Background {
    private final Context m_ActivityContext;

    private final int m_iBytesPerFloat = 4;
    private final int mPositionDataSize = 2;

    private FloatBuffer m_BgVertexBuffer;
    private FloatBuffer m_BgTexCoordBuffer;
    private final int mTextureCoordinateDataSize = 2;
    private int m_BgTextureDataHandle;
    private int  m_BgShaderHandle;
    private int  bgVertexShaderHandle;
    private int  bgFragmentShaderHandle;

    /**
     * Volatile because Shutdown may be called from another thread. m_bError makes every later Draw
     * return at once, so a failed Init is never retried.
     */
    private volatile boolean m_bShutdown = false;
    private boolean m_bIsInited = false;
    private boolean m_bError = false;
    private boolean m_bPreInitCalled;

    /**
     * Built in Init from identity model, view and projection matrices. It stays identity, so the
     * quad is drawn directly in clip space from -1 to +1 and fills the viewport.
     */
    private final float[] mBgMVPMatrix = new float[16];
    private int m_widthPreInit;
    private int m_heightPreInit;
    private String m_uriPreInit;

    /**
     * Corners in triangle-fan order: bottom-left, bottom-right, top-right, top-left.
     */
    private final float[] bg_quad_v = {
            -1.0f, -1.0f,
            +1.0f, -1.0f,
            +1.0f,  +1.0f,
            -1.0f,  +1.0f
    };

    /**
     * One (s, t) pair per corner of bg_quad_v, with t = 1 at the bottom corners and t = 0 at the
     * top. Init overwrites entries 1, 3, 5, 7 (t) or 0, 2, 4, 6 (s) to crop.
     */
    private final float[] bg_quad_t = {
            0.f, 1.f,
            1.f, 1.f,
            1.f, 0.f,
            0.f, 0.f
    };

    private float m_fOpacity = 1.0f;
    private final TextureHelper m_TextureHelper;

    public Background(Context ActivityContext, TextureHelper textureHelper) {
        m_ActivityContext = ActivityContext;
        m_bPreInitCalled = false;
        m_TextureHelper = textureHelper;
    }

    /**
     * Only records the values; the work happens in Draw, because Init issues GL calls that need a
     * current context.
     */
    public void PreInit(int iWidth, int iHeight, String uriPath)
    {
        m_widthPreInit = iWidth;
        m_heightPreInit = iHeight;
        m_uriPreInit = uriPath;
        m_bPreInitCalled = true;
    }

    /**
     * Guarded by m_bIsInited so it runs once per init cycle. Any exception, such as an unparsable
     * URI or an unreadable image, sets m_bError. Shutdown is checked after each slow step so a
     * shutdown during decoding skips the GL work.
     */
    private void Init (int iWidth, int iHeight, String uriPath)
    {
        try {

            if (m_bIsInited) return;

            if (m_bShutdown) {
                return;
            }

            Uri uri = Uri.parse(uriPath);
            String filePath = new File(uri.getPath()).getAbsolutePath();
            Bitmap bg_bitmap = MediaStore.Images.Media.getBitmap(m_ActivityContext.getContentResolver(), uri);

            if (m_bShutdown) {
                return;
            }

            Bitmap rotatedBitmap = TextureHelper.modifyOrientation(bg_bitmap, filePath);

            int iBGHeight = rotatedBitmap.getHeight();
            int iBGWidth  = rotatedBitmap.getWidth();


            float fScreenRatio = (float)iWidth / (float)iHeight;
            float fImageRatio = (float)iBGWidth / (float)iBGHeight;

            // Crop texture coordinates so the image keeps its aspect ratio on screen
            if (fScreenRatio >= fImageRatio)
            {
                // Screen wider than image: the full width is shown and t is narrowed. Example: a
                // 1920x1080 screen and a 1000x1000 image give 1080 / 1.92 = 562.5 visible image
                // rows, then 562.5 * 0.5 / 1000 = 0.28125, so t runs from 0.21875 to 0.78125.
                float fAdd = (float) iHeight / ((float)(iWidth) / (float)iBGWidth);
                fAdd = fAdd * 0.5f / (float)(iBGHeight);
                bg_quad_t[1] = bg_quad_t[3] = (0.5f + fAdd);
                bg_quad_t[5] = bg_quad_t[7] = 0.5f - fAdd;
            }
            else
            {
                // Image wider than screen: the full height is shown and s is narrowed. Example: a
                // 1080x1920 screen and a 3000x2000 image give 1080 / 0.96 = 1125 visible image
                // columns, then 1125 * 0.5 / 3000 = 0.1875, so s runs from 0.3125 to 0.6875.
                float fAdd = (float) iWidth / ((float)(iHeight) / (float)iBGHeight);
                fAdd = fAdd * 0.5f / (float)(iBGWidth);
                bg_quad_t[0] = bg_quad_t[6] =  (0.5f - fAdd);
                bg_quad_t[2] = bg_quad_t[4] =  (0.5f + fAdd);
            }

            float[] mModelMatrix = new float[16];
            float[] mViewMatrix = new float[16];
            float[] mProjectionMatrix = new float[16];

            Matrix.setIdentityM(mProjectionMatrix, 0);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.setIdentityM(mViewMatrix, 0);

            Matrix.multiplyMM(mBgMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
            Matrix.multiplyMM(mBgMVPMatrix, 0, mProjectionMatrix, 0, mBgMVPMatrix, 0);

            if (m_bShutdown) {
                return;
            }

            m_BgTextureDataHandle = m_TextureHelper.loadTexture(rotatedBitmap);

            // 32 bytes each: 8 floats times m_iBytesPerFloat.
            m_BgVertexBuffer = ByteBuffer.allocateDirect(bg_quad_v.length * m_iBytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

            m_BgTexCoordBuffer = ByteBuffer.allocateDirect(bg_quad_t.length * m_iBytesPerFloat)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

            ((Buffer) m_BgVertexBuffer).position(0);
            ((Buffer) m_BgTexCoordBuffer).position(0);

            ((Buffer) m_BgVertexBuffer.put(bg_quad_v)).position(0);
            ((Buffer) m_BgTexCoordBuffer.put(bg_quad_t)).position(0);

            final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.bg_vertex_shader);
            final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.bg_fragment_shader);

            bgVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            bgFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

            // The two shader handles are kept so onDestroy can detach and delete them along with
            // the program.
            m_BgShaderHandle = ShaderHelper.createAndLinkProgram(bgVertexShaderHandle, bgFragmentShaderHandle,
                    new String[]{"a_Position",  "a_TexCoordinate"});

            bg_bitmap.recycle();
            rotatedBitmap.recycle();

            m_bIsInited = true;
        }
        catch (Exception e){
            CrashLog.Log("Background - Init - FAIL");
            m_bIsInited = false;
            m_bError = true;
            e.printStackTrace();
        }
    }

    /**
     * Initializes lazily on the first call after PreInit. If Init returns early without setting an
     * error, the next Draw calls it again.
     */
    public void Draw( ){
        if(m_bError) return;
        if((!m_bIsInited) && (m_bPreInitCalled)) Init(m_widthPreInit, m_heightPreInit, m_uriPreInit);
        if((!m_bIsInited) || (m_bShutdown)) return;

        GLES20.glUseProgram(m_BgShaderHandle);
        int mMVPMatrixHandle = GLES20.glGetUniformLocation(m_BgShaderHandle, "u_MVPMatrix");
        int mTextureUniformHandle = GLES20.glGetUniformLocation(m_BgShaderHandle, "u_Texture");
        int mPositionHandle = GLES20.glGetAttribLocation(m_BgShaderHandle, "a_Position");
        int mTextureCoordinateHandle = GLES20.glGetAttribLocation(m_BgShaderHandle, "a_TexCoordinate");
        int m_fOpacityHandle = GLES20.glGetUniformLocation(m_BgShaderHandle, "u_Fader");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_BgTextureDataHandle);
        // The sampler reads texture unit 0, the unit made active just above.
        GLES20.glUniform1i(mTextureUniformHandle, 0);

        ((Buffer) m_BgVertexBuffer).position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize,
                GLES20.GL_FLOAT, false,
                0, m_BgVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        ((Buffer) m_BgTexCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize,
                GLES20.GL_FLOAT, false,
                0, m_BgTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mBgMVPMatrix, 0);

        GLES20.glUniform1f(m_fOpacityHandle, m_fOpacity);

        // Four vertices as a fan form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
    }

    /**
     * Takes effect on the next Draw through u_Fader; the value is not range-checked.
     */
    public void SetCustomOpacity (float fOpacity)
    {
        m_fOpacity = fOpacity;
    }

    public void ResetOpacity()
    {
        m_fOpacity = 1.0f;
    }


    /**
     * Does nothing if Init never completed, and must run while the GL context that created these
     * objects is current. Clearing m_bIsInited lets a later Draw rebuild everything, because
     * m_bPreInitCalled stays true.
     */
    public void onDestroy()
    {
        if (m_bIsInited)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            int []textures = new int[1];
            textures[0] = m_BgTextureDataHandle;
            GLES20.glDeleteTextures(1, textures, 0);

            GLES20.glUseProgram(0);
            GLES20.glDetachShader(m_BgShaderHandle, bgVertexShaderHandle);
            GLES20.glDetachShader(m_BgShaderHandle, bgFragmentShaderHandle);
            GLES20.glDeleteShader(bgVertexShaderHandle);
            GLES20.glDeleteShader(bgFragmentShaderHandle);
            GLES20.glDeleteProgram(m_BgShaderHandle);

            m_bIsInited = false;
        }
    }

    /**
     * Not reversible: m_bShutdown is never cleared, so Draw stops drawing for the life of this
     * object.
     */
    public void Shutdown ()
    {
        m_bShutdown = true;
    }

}
