/*
 * Owns large preallocated memory blocks for texture and geometry code: a direct vertex FloatBuffer
 * and index ShortBuffer, matching float and short arrays, two little-endian direct ByteBuffers and
 * two byte arrays. Init allocates them in one pass under m_oLock and either sets m_bIsInited or
 * records a permanent failure. Getters give the same instances to every caller and return null
 * until Init has succeeded. Low-memory mode selects the smaller byte size for both the data
 * buffers and the byte arrays. EnableLowMem sets it before Init, or Init sets it itself when the
 * larger data buffers cannot be allocated. Lock and Unlock manage a separate, non-blocking
 * ownership flag whose result callers must check.
 */
package com.norrenex.lib_ui_base.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TextureMemMgr {

    private static final int m_i1kb = 1024;

    private volatile FloatBuffer m_VertexBuffer;
    private volatile ShortBuffer m_IndexBuffer;

    /**
     * Byte sizes passed to allocateDirect, not element counts: the float view holds 470584 / 4 =
     * 117646 floats and the short view 97792 / 2 = 48896 shorts.
     */
    private final static int m_iVertexBufSize = 470584;
    private final static int m_iIndexBufSize = 97792;

    private volatile float[] m_fVertexArray;
    private volatile short[] m_fIndexArray;

    /**
     * m_bIsInited is volatile so the unsynchronized getters see what Init wrote; m_bError makes
     * every later Init return false without retrying.
     */
    private volatile boolean m_bIsInited;
    private boolean m_bError;
    private final Object m_oLock = new Object();

    private final int m_i100kb = 100 * m_i1kb;
    /**
     * Byte size of each data buffer and each byte array; the first is used normally, the second in
     * low-memory mode.
     */
    private final int m_iBufSize4k = 33554432;
    private final int m_iBufSize2k = 8388608;

    private volatile ByteBuffer m_bDataBuffer_1;
    private volatile ByteBuffer m_bDataBuffer_2;

    private volatile byte[] m_rgbArray;
    private volatile byte[] m_alphaArray;

    private boolean m_bIsLowMode = false;
    /**
     * Ownership flag used only by Lock and Unlock and guarded by m_oLock; it neither blocks nor
     * records which thread holds it.
     */
    private boolean mLocked = false;

    /**
     * Only changes allocation sizes if called before a successful Init, because Init returns early
     * once m_bIsInited is true.
     */
    public void EnableLowMem(){
        synchronized (m_oLock) {
            m_bIsLowMode = true;
        }
    }

    /**
     * Try-lock that returns false at once when the flag is already set, even for the same thread
     * calling twice. Callers must check the result, since Unlock clears the flag no matter who set
     * it.
     */
    public boolean Lock(){
        synchronized (m_oLock) {
            if (mLocked) {
                CrashLog.Log("TextureMemMgr - Lock fail");
                return false;
            }
            mLocked = true;
            CrashLog.Log("TextureMemMgr - Lock " + Thread.currentThread().getId());
        }
        return true;
    }

    /**
     * An Unlock without a matching Lock is only logged; the flag is cleared either way.
     */
    public void Unlock(){
        synchronized (m_oLock) {
            if (!mLocked) {
                CrashLog.Log("TextureMemMgr - Unlock mLocked false");
            }
            mLocked = false;
            CrashLog.Log("TextureMemMgr - Unlock " + Thread.currentThread().getId());
        }
    }

    /**
     * Drops references only. m_bIsInited stays true, so a later Init returns true without
     * reallocating, and the getters then return null.
     */
    public void onDestroy(){
        DestroyGeometryBuffers();
        DestroyTextureBuffers();
    }

    public void DestroyGeometryBuffers(){
        m_VertexBuffer = null;
        m_IndexBuffer = null;

        m_fVertexArray = null;
        m_fIndexArray = null;
    }

    public void DestroyTextureBuffers(){
        CrashLog.Log("TextureMemMgr - DestroyTextureBuffers");
        m_bDataBuffer_1 = null;
        m_bDataBuffer_2 = null;
        m_rgbArray = null;
        m_alphaArray = null;
    }

    /**
     * Reads m_bIsLowMode after Init may have switched it on during the data-buffer fallback, so
     * within Init these arrays get the same size as the data buffers.
     */
    private boolean initBitmapArrays(){
        int iBufSize = m_iBufSize4k;
        try {
            if (m_bIsLowMode) {
                iBufSize = m_iBufSize2k;
            }
            m_rgbArray = new byte[iBufSize];
            m_alphaArray = new byte[iBufSize];
            return !((m_rgbArray == null) || (m_alphaArray == null));
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Lengths come from ShapeBuilder counts, so these are element counts, unlike the fixed byte
     * sizes used for the direct buffers.
     */
    private boolean initArrays(){
        try{
            m_fVertexArray = new float[ShapeBuilder.GetTangentSphereVrtBufElementsCount()];
            m_fIndexArray = new short[ShapeBuilder.GetSphereIndexCount()];
            return !((m_fVertexArray == null) || (m_fIndexArray == null));
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Native byte order here, unlike the little-endian data buffers, so the float and short views
     * use the platform's own layout.
     */
    private boolean initVIBuffers( ){
        try {
            m_VertexBuffer = ByteBuffer.allocateDirect(m_iVertexBufSize)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            m_IndexBuffer = ByteBuffer.allocateDirect(m_iIndexBufSize)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
            return !((m_VertexBuffer == null) || (m_IndexBuffer == null));
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean allocateDataBuffers(int iBufSize) {
        try {
            // Old references are dropped first so that, on the retry at the smaller size, a
            // half-finished earlier pair is not kept alive during the new allocation.
            m_bDataBuffer_1 = null;
            m_bDataBuffer_2 = null;
            m_bDataBuffer_1 = ByteBuffer.allocateDirect(iBufSize).order(ByteOrder.LITTLE_ENDIAN);
            m_bDataBuffer_2 = ByteBuffer.allocateDirect(iBufSize).order(ByteOrder.LITTLE_ENDIAN);
            if ((m_bDataBuffer_1 != null) && (m_bDataBuffer_2 != null)) {
                ((Buffer) m_bDataBuffer_1).position(0);
                ((Buffer) m_bDataBuffer_2).position(0);
                return  true;
            }
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        CrashLog.Log("TextureMemMgr - Init - allocateDataBuffers FAIL - size: " + iBufSize);
        return false;
    }

    /**
     * Steps run in order: arrays, vertex/index buffers, data buffers, byte arrays. Any failure
     * calls markAsFailed and returns false, while blocks allocated in earlier steps stay
     * referenced until a Destroy method runs. Example: without low mode, if the larger pair fails,
     * m_bIsLowMode becomes true and the pair is retried at the smaller size. initBitmapArrays then
     * uses the smaller size too.
     */
    public boolean Init(){
        synchronized (m_oLock) {
            if(m_bIsInited) return true;
            if(m_bError) return false;

            try {
                if(!initArrays()){
                    CrashLog.Log("TextureMemMgr - Init - initArrays FAIL");
                    markAsFailed();
                    return false;
                }

                if(!initVIBuffers()){
                    CrashLog.Log("TextureMemMgr - Init - initVIBuffers FAIL");
                    markAsFailed();
                    return false;
                }

                int iStartSize = m_iBufSize4k;

                if (m_bIsLowMode){
                    iStartSize = m_iBufSize2k;
                }

                boolean bIsBuffInited = allocateDataBuffers(iStartSize);

                if(!bIsBuffInited) {
                    // Already at the smaller size, so no further fallback exists.
                    if(m_bIsLowMode){
                        markAsFailed();
                        return false;
                    }
                    else{
                        // Retry with the smaller buffer size
                        m_bIsLowMode = true;
                        iStartSize = m_iBufSize2k;
                        if(!allocateDataBuffers(iStartSize)){
                            markAsFailed();
                            return false;
                        }
                    }
                }

                if(!initBitmapArrays()) {
                    CrashLog.Log("TextureMemMgr - Init - initBitmapArrays FAIL");
                    markAsFailed();
                    return false;
                }
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
                CrashLog.Log("TextureMemMgr - Init catch FAIL");
                markAsFailed();
                return false;
            }

            m_bIsInited = true;
            return true;
        }
    }

    public boolean IsInited(){
        synchronized (m_oLock) {
            return m_bIsInited;
        }
    }

    /**
     * Can be true after Init even if EnableLowMem was never called, when Init took the fallback to
     * the smaller data buffers.
     */
    public boolean IsLowMem(){
        return m_bIsLowMode;
    }

    /**
     * Rewinds to position 0 on every call. All callers share this one buffer, so a call here
     * resets a position another caller may still rely on.
     */
    public ByteBuffer GetBuffer1(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;

        if(m_bDataBuffer_1 == null) {
            CrashLog.Log("TextureMemMgr - GetBuffer1  Buf1: NULL");
            return null;
        }

        ((Buffer) m_bDataBuffer_1).position(0);
        return m_bDataBuffer_1;
    }

    /**
     * Replaces the buffer that GetBuffer1 returns, with no size or byte-order check; null is
     * ignored.
     */
    public void SetBuffer1(ByteBuffer buf){
        if (buf != null) {
            m_bDataBuffer_1 = buf;
        }
    }

    public ByteBuffer GetBuffer2(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;
        if(m_bDataBuffer_2 == null) {
            CrashLog.Log("TextureMemMgr - GetBuffer2  Buf2: NULL");
            return null;
        }

        ((Buffer) m_bDataBuffer_2).position(0);
        return m_bDataBuffer_2;
    }

    public void SetBuffer2(ByteBuffer buf){
        if (buf != null) {
            m_bDataBuffer_2 = buf;
        }
    }

    public FloatBuffer GetVertexBuffer(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;
        if(m_VertexBuffer == null) {
            CrashLog.Log("TextureMemMgr - GetVertexBuffer  VBuf: NULL");
            return null;
        }

        ((Buffer) m_VertexBuffer).position(0);
        return m_VertexBuffer;
    }

    public ShortBuffer GetIndexBuffer(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;
        if(m_IndexBuffer == null) {
            CrashLog.Log("TextureMemMgr - GetIndexBuffer  IBuf: NULL");
            return null;
        }

        ((Buffer) m_IndexBuffer).position(0);
        return m_IndexBuffer;
    }

    /**
     * Returns the shared array itself, so writes by one caller are seen by every other caller.
     */
    public float[] GetVertexArray(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;
        return m_fVertexArray;
    }

    public short[] GetIndexArray(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;
        return m_fIndexArray;
    }

    public byte[] GetRGBArray(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;
        return m_rgbArray;
    }

    public byte[] GetAlphaArray(){
        //Типа ошибка выделения памяти
        if(!m_bIsInited) return null;
        return m_alphaArray;
    }

    /**
     * m_bError is never cleared in this class, so afterwards Init keeps returning false for the
     * life of the object.
     */
    private void markAsFailed() {
        m_bError = true;
        m_bIsInited = false;
    }

    /**
     * Byte size given to allocateDirect, not the number of shorts the view holds.
     */
    public static int GetIndexBufSize ()
    {
        return m_iIndexBufSize;
    }

    public static int GetVertexBufSize ()
    {
        return m_iVertexBufSize;
    }

}
