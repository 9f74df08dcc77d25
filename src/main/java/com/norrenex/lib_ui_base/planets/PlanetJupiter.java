/*
 * Renders a planet sphere in OpenGL ES 2.0 in two passes: a textured surface with animated cloud
 * offsets, then a blended atmosphere shell. Callers first hand in texture resource ids through a
 * SetTextureId or SetTextureIdLow overload, then call Init. Init loads the map and bump textures,
 * then compiles two shader programs and fetches shared sphere buffers, and a flag marks each stage
 * as done. Update moves a cloud offset, which Draw turns into four fractional phases before
 * drawing the same sphere buffers twice. Shutdown sets a volatile flag that Init, InitTextures and
 * Draw check between steps, and onDestroy frees GL objects for each stage that completed.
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

public class PlanetJupiter {

    /**
     * Volatile, so a write by Shutdown on any thread is seen by the checks in Init, InitTextures
     * and Draw running on another thread.
     */
    private volatile boolean m_bShutdown = false;

    /**
     * Picks the Low id arrays in InitTextures and, on a private allocator, turns on its low-memory
     * mode.
     */
    private boolean m_bLowResMode;

    /**
     * Set only after both shaders and the geometry are ready; Draw does nothing while it is false.
     */
    private boolean m_bIsInited = false;
    /**
     * Cleared at the start of every Init call, so it reports only the latest attempt.
     */
    private boolean m_bError = false;
    /**
     * Set by Init once InitTextures returns without error, so a later Init skips reloading.
     */
    private boolean m_bIsTextureInited = false;

    private int m_ShaderHandlePlanet;
    private int m_ShaderHandleAtm;

    private int[] m_iTexMapId;
    private int[] m_iTexMapAlphaId;
    private int[] m_iTexBumpId;
    /**
     * GL texture names bound by Draw; InitTextures resets a loaded one to 0 when its partner
     * fails.
     */
    private int m_TextureDataHandleMap;
    private int m_TextureDataHandleBump;

    private int[] m_iTexMapIdLow;
    private int[] m_iTexMapAlphaIdLow;
    private int[] m_iTexBumpIdLow;

    private int m_VBO;
    private int m_IBO;
    /**
     * Must match the index count of the IBO from GeometryMgr, since both come from the same sphere
     * shape.
     */
    private int m_iIndexCount;
    private final Context m_ActivityContext;
    private final TextureMemMgr m_MemMgr;
    private final TextureHelper m_TextureHelper;
    private final GeometryMgr m_GeometryMgr;

    private int planetVertexShaderHandle;
    private int planetFragmentShaderHandle;

    private int atmVertexShaderHandle;
    private int atmFragmentShaderHandle;

    /**
     * Starts at 7.0 and only decreases through Update; it is never wrapped.
     */
    private float m_fCloudPosition = 7.0f;
    /**
     * Allocated once and overwritten in every Draw, so no array is created per frame.
     */
    final private float m_fCloudPos[] = new float[4];

    /**
     * Only the three-array overloads set this, and nothing clears it, so a later two-array call
     * still takes the separated-alpha load path.
     */
    private boolean m_bSeparatedAlpha = false;

    /**
     * The constructor makes no GL calls; all GL work waits for Init.
     */
    public PlanetJupiter(Context activityContext, boolean bLowResMode, TextureMemMgr memMgr, final TextureHelper textureHelper, final GeometryMgr geometryMgr) {
        this.m_ActivityContext = activityContext;
        this.m_bLowResMode = bLowResMode;
        this.m_MemMgr = memMgr;
        this.m_TextureHelper = textureHelper;
        this.m_GeometryMgr = geometryMgr;
    }

    public boolean isError() {
        return m_bError;
    }

    /**
     * Leaves m_bSeparatedAlpha unchanged, so this selects the ETC2 path only if no three-array
     * overload was called before.
     */
    public void SetTextureIdLow(final int[] mapIdLow, final int[] bumpIdLow) {
        m_iTexMapIdLow = mapIdLow;
        m_iTexBumpIdLow = bumpIdLow;
    }

    public void SetTextureIdLow(final int[] mapIdLow, final int[] mapAlphaIdLow, final int[] bumpIdLow) {
        m_iTexMapIdLow = mapIdLow;
        m_iTexMapAlphaIdLow = mapAlphaIdLow;
        m_iTexBumpIdLow = bumpIdLow;
        m_bSeparatedAlpha = true;
    }

    public void SetTextureId(final int[] mapId, final int[] bumpId) {
        m_iTexMapId = mapId;
        m_iTexBumpId = bumpId;
    }

    public void SetTextureId(final int[] mapId, final int[] mapAlphaId, final int[] bumpId) {
        m_iTexMapId = mapId;
        m_iTexMapAlphaId = mapAlphaId;
        m_iTexBumpId = bumpId;
        m_bSeparatedAlpha = true;
    }

    public boolean IsTexturesInited() {
        return m_bIsTextureInited;
    }

    public boolean IsInited() {
        return m_bIsInited;
    }

    /**
     * Tries the shared allocator's lock first; if it is busy, a private allocator is built for
     * this load. Only the separated-alpha branch passes memMgr to the loader, while the ETC2
     * branch ignores it. Failures set m_bError, and the finally block releases the lock only if it
     * was taken.
     */
    private void InitTextures(boolean bLowMem) {
        boolean bLocked = false;
        try {
            bLocked = m_MemMgr.Lock();
            TextureMemMgr memMgr = m_MemMgr;
            if (!bLocked) {
                // Shared allocator is busy, use a private one
                CrashLog.Log("Jupiter - InitTextures - Use local allocation");
                memMgr = new TextureMemMgr();
                if (bLowMem) {
                    memMgr.EnableLowMem();
                }
                memMgr.Init();

                // bLocked is false here, so the finally block does not unlock the shared allocator
                // it never held.
                if (!memMgr.IsInited()) {
                    m_bError = true;
                    return;
                }
            }

            if (m_bSeparatedAlpha) {
                if (bLowMem) {
                    // The shutdown flag is checked before each load, so a Shutdown during a long
                    // load stops before the next texture.
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapIdLow, m_iTexMapAlphaIdLow, false, memMgr);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpIdLow, true, false, memMgr);
                } else {
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexMapId, m_iTexMapAlphaId, false, memMgr);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadTexture(m_ActivityContext, m_iTexBumpId, true, false, memMgr);
                }
            } else {
                if (bLowMem) {
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapIdLow, true, false);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpIdLow, false, false);
                } else {
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleMap = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexMapId, true, false);
                    if (m_bShutdown) {
                        return;
                    }
                    m_TextureDataHandleBump = m_TextureHelper.loadETC2Texture(m_ActivityContext, m_iTexBumpId, false, false);
                }
            }

            // If either load failed, the one that succeeded is deleted and both names go back to
            // 0, so Draw never binds half a texture set.
            if (m_TextureDataHandleMap == 0 || m_TextureDataHandleBump == 0) {
                m_bError = true;

                final int[] textureHandle = new int[1];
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

        } catch (OutOfMemoryError er) {
            m_bError = true;
        } catch (Exception e) {
            m_bError = true;
        } finally {
            // Unlocks only the shared allocator and only when Lock returned true.
            if (bLocked) {
                m_MemMgr.Unlock();
            }
        }
    }

    /**
     * The stage handles are kept in fields because onDestroy passes them to GLHelper.DestroyShader
     * together with the program.
     */
    private void InitPlanetShader() {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.jupiter_planet_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.jupiter_planet_fragment_shader);

        planetVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        planetFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        m_ShaderHandlePlanet = ShaderHelper.createAndLinkProgram(planetVertexShaderHandle, planetFragmentShaderHandle,
                new String[]{"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    /**
     * Uses the same attribute name list as the planet program, so both passes can draw from the
     * same tangent-sphere VBO.
     */
    private void InitAtmShader() {
        final String vertexShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.jupiter_atm_vertex_shader);
        final String fragmentShader = RawResourceReader.readTextFileFromRawResource(m_ActivityContext, R.raw.jupiter_atm_fragment_shader);

        atmVertexShaderHandle = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        atmFragmentShaderHandle = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        m_ShaderHandleAtm = ShaderHelper.createAndLinkProgram(atmVertexShaderHandle, atmFragmentShaderHandle,
                new String[]{"a_Position", "a_Normal", "a_TexCoordinate", "a_Tangent", "a_Binormal"});
    }

    /**
     * The buffers belong to GeometryMgr, which is why onDestroy deletes no buffers.
     */
    private void InitGeometry() {
        m_VBO = m_GeometryMgr.GetVBO_SphereTangent();
        m_IBO = m_GeometryMgr.GetIBO_Sphere();
        m_iIndexCount = ShapeBuilder.GetSphereIndexCount();
    }

    /**
     * Returns true only on the call that finishes the shader and geometry stage, and later calls
     * return false even when everything is ready, so use IsInited to test readiness. A failed
     * texture stage is retried on the next call.
     */
    public boolean Init() {
        if (m_bShutdown) {
            return false;
        }

        m_bError = false;

        if (m_bIsTextureInited == false) {
            CrashLog.Log("Planet Jupiter - InitTextures");
            InitTextures(m_bLowResMode);
            if (m_bError) {
                return false;
            }
            m_bIsTextureInited = true;
        }

        // Runs only after the texture stage succeeded, because a texture error returns above.
        if (m_bIsInited == false) {
            CrashLog.Log("Planet Jupiter - InitOther");
            if (m_bShutdown) {
                return false;
            }
            InitPlanetShader();
            InitAtmShader();
            if (m_bShutdown) {
                return false;
            }
            InitGeometry();
            m_bIsInited = true;

            return true;
        }
        return false;
    }

    /**
     * The cloud offset drifts downward by 2.888889e-5 per unit of dt (elapsed milliseconds scaled
     * by the animation speed), with no wrap-around; Draw folds it into range with modulo.
     */
    public void Update(double dt) {
        // With dt = 1000 the offset drops by about 0.0289, so going from 7.0 to 0.0 takes about
        // 242,000 units of dt.
        m_fCloudPosition = (float) (m_fCloudPosition - dt * 2.888889e-5f);
    }

    /**
     * offsetPos and sunConst are the caller's arrays and are written in place, so the caller sees
     * the new values after this call.
     */
    public void Draw(final float[] mvpMatrix, final float[] eyePos, final float[] sunConst, final float[] offsetPos, int brightness, int saturation) {

        if (m_bShutdown || m_bIsInited == false) {
            return;
        }

        // The raw cloud offset travels to both programs in the w component of u_PlanetOffset.
        offsetPos[3] = m_fCloudPosition;
        sunConst[2] = 1.05f;

        // Java's float % keeps the sign of the left side: a position of 6.9 gives 27.6 % 1 = 0.6,
        // while -0.1 gives -0.4 % 1 = -0.4. The four phases therefore turn negative once the
        // offset passes zero, and the different factors make them drift at different rates.
        m_fCloudPos[0] = (m_fCloudPosition * 4.0f) % 1.0f;
        m_fCloudPos[1] = (m_fCloudPosition * 4.7f) % 1.0f;
        m_fCloudPos[2] = (m_fCloudPosition * 5.5f) % 1.0f;
        m_fCloudPos[3] = (m_fCloudPosition * 6.4f) % 1.0f;

        // Scales the integer settings by a tenth and caps them: brightness 15 gives 1.5 and 25
        // gives 2.0, while saturation 7 gives 0.7 and 12 gives 1.0. There is no lower bound, so
        // negative input passes through.
        final float fBrightness = Math.min(2.0f, brightness / 10.0f);
        final float fSaturation = Math.min(1.0f, saturation / 10.0f);

        GLES20.glUseProgram(m_ShaderHandlePlanet);

        // Uniform locations are looked up on every frame, not cached after linking.
        final int mvpMatrixHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_MVPMatrix");
        final int brightnessHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Brightness");
        final int saturationHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_Saturation");
        final int eyePosHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_EyePos");
        final int sunConstHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_SunConst");
        final int cloudPositionHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_CloudPosition");
        final int planetPositionHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_PlanetOffset");
        final int textureMapHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureMap");
        final int textureBumpHandle = GLES20.glGetUniformLocation(m_ShaderHandlePlanet, "u_TextureBump");

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(brightnessHandle, fBrightness);
        GLES20.glUniform1f(saturationHandle, fSaturation);
        GLES20.glUniform4fv(eyePosHandle, 1, eyePos, 0);
        GLES20.glUniform4fv(sunConstHandle, 1, sunConst, 0);
        GLES20.glUniform4fv(cloudPositionHandle, 1, m_fCloudPos, 0);
        GLES20.glUniform4fv(planetPositionHandle, 1, offsetPos, 0);

        // The filter and wrap parameters are set on the texture bound to each unit, so they are
        // stored with that texture object.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleMap);
        GLES20.glUniform1i(textureMapHandle, 0);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TextureDataHandleBump);
        GLES20.glUniform1i(textureBumpHandle, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // The surface pass writes depth normally, which the atmosphere pass below relies on while
        // its own depth writes are off.
        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);


        // The atmosphere program gets no texture or cloud-phase uniforms, only the shared matrix,
        // lighting and offset values.
        GLES20.glUseProgram(m_ShaderHandleAtm);

        final int atmMvpMatrixHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_MVPMatrix");
        final int atmBrightnessHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Brightness");
        final int atmSaturationHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_Saturation");
        final int atmEyePosHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_EyePos");
        final int atmSunConstHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_SunConst");
        final int atmPlanetPositionHandle = GLES20.glGetUniformLocation(m_ShaderHandleAtm, "u_PlanetOffset");

        GLES20.glUniformMatrix4fv(atmMvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniform1f(atmBrightnessHandle, fBrightness);
        GLES20.glUniform1f(atmSaturationHandle, fSaturation);
        GLES20.glUniform4fv(atmEyePosHandle, 1, eyePos, 0);
        GLES20.glUniform4fv(atmSunConstHandle, 1, sunConst, 0);
        GLES20.glUniform4fv(atmPlanetPositionHandle, 1, offsetPos, 0);

        // Both units are unbound so the planet textures stay unbound between frames.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Depth writes go off and blending goes on for the shell only, and both are restored
        // afterwards. The blend function is not set here, so whatever function is current applies.
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLHelper.DrawTangentSphere(m_VBO, m_IBO, m_iIndexCount, 56);
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Frees the textures once their stage ran, also when an Init stopped before the shader stage,
     * and the programs once the shader stage completed. Clearing both flags lets a later Init
     * reload the textures and rebuild the shaders.
     */
    public void onDestroy() {
        if (m_bIsTextureInited) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Both names go in one call, and glDeleteTextures silently skips any name that is 0.
            GLES20.glDeleteTextures(2, new int[] {m_TextureDataHandleMap, m_TextureDataHandleBump}, 0);
            m_bIsTextureInited = false;
        }
        if (m_bIsInited) {
            GLES20.glUseProgram(0);

            GLHelper.DestroyShader(m_ShaderHandlePlanet, planetVertexShaderHandle, planetFragmentShaderHandle);
            GLHelper.DestroyShader(m_ShaderHandleAtm, atmVertexShaderHandle, atmFragmentShaderHandle);

            m_bIsInited = false;
        }
    }

    /**
     * One-way: nothing clears the flag, so after this call Init returns false and Draw does
     * nothing for the life of this instance.
     */
    public void Shutdown() {
        m_bShutdown = true;
    }

}
