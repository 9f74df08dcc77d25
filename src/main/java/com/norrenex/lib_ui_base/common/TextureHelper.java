/*
 * Turns drawable or raw resources, or a ready bitmap, into GL textures. Each call creates and
 * binds a handle, uploads one or more levels and then unbinds, so GL_TEXTURE_2D is left unbound
 * whether the call succeeds or fails. Bitmap levels go through decode and toBytes into the
 * manager's scratch arrays and direct buffer when it has them; these are reused across levels and
 * calls instead of being allocated each time. Compressed levels are read whole and uploaded
 * without their header.
 */
package com.norrenex.lib_ui_base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Uploads textures on the GL thread. Each int[] is a mip chain of resources, element i being
 * level i, decoded unscaled. Returns the GL texture handle, or 0 on failure. Of the mip chains,
 * only the sky's (bSky) gets its filter and wrap here; planets set theirs when drawing.
 */
public class TextureHelper {

    /**
     * bRGB uploads the colour without alpha (GL_RGB); otherwise GL_RGBA.
     */
    public int loadTexture(Context context, int[] aiLevels, boolean bRGB, boolean bSky, TextureMemMgr memMgr) {
        return load(context, aiLevels, null, bRGB, bSky, memMgr);
    }

    /**
     * The colour of aiLevels with its alpha taken from the (grey) images of aiAlphaLevels.
     */
    public int loadTexture(Context context, int[] aiLevels, int[] aiAlphaLevels, boolean bSky, TextureMemMgr memMgr) {
        return load(context, aiLevels, aiAlphaLevels, false, bSky, memMgr);
    }

    /**
     * One level, linear filter and clamped edges (any size), for a full-screen image.
     */
    public int loadTexture(Bitmap bitmap) {
        // genTexture also binds the new handle, so the upload and parameter calls below act on it.
        final int iHandle = genTexture();
        if (iHandle == 0) return 0;
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // A single level needs a non-mipmap min filter to be complete, and OpenGL ES 2.0 samples
        // non-power-of-two textures only with clamped wrapping. The bitmap is not recycled here.
        setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return iHandle;
    }

    /**
     * Uploads PKM files (ETC2 RGB8, or RGBA8 with EAC alpha when bHasAlpha); 0 for other data.
     */
    public int loadETC2Texture(Context context, int[] aiLevels, boolean bHasAlpha, boolean bSky) {
        if (aiLevels == null) return 0;
        final int iHandle = genTexture();
        if (iHandle == 0) return 0;
        try {
            for (int i = 0; i < aiLevels.length; i++) {
                final byte[] data = readAll(context, aiLevels[i]);
                // A PKM file starts with a 16-byte header whose first four bytes must be the text
                // "PKM "; a shorter or different file aborts the whole chain.
                if (data.length < 16 || data[0] != 'P' || data[1] != 'K' || data[2] != 'M' || data[3] != ' ')
                    throw new IOException("not PKM: " + aiLevels[i]);
                // Width and height are big-endian 16-bit values at offsets 8 and 10: the bytes
                // 0x04, 0x00 give 1024.
                final int iWidth = ((data[8] & 0xff) << 8) | (data[9] & 0xff);
                final int iHeight = ((data[10] & 0xff) << 8) | (data[11] & 0xff);
                // GL needs a direct buffer, so the payload after the header is copied in and
                // rewound to position 0, and the upload reads it from the start.
                final ByteBuffer buf = ByteBuffer.allocateDirect(data.length - 16).order(ByteOrder.nativeOrder());
                ((Buffer) buf.put(data, 16, data.length - 16)).position(0);
                GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, i,
                        bHasAlpha ? GLES30.GL_COMPRESSED_RGBA8_ETC2_EAC : GLES30.GL_COMPRESSED_RGB8_ETC2,
                        iWidth, iHeight, 0, data.length - 16, buf);
            }
        } catch (Exception | OutOfMemoryError e) {
            // fail deletes the handle, so a chain that breaks at any level yields 0 and no partial
            // texture.
            return fail(iHandle, "loadETC2Texture - " + e);
        }
        if (bSky) setParams(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_REPEAT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return iHandle;
    }

    /**
     * Applies the EXIF orientation of the image file at sPath (rotation and flips).
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String sPath) throws IOException {
        final int iOrientation = new ExifInterface(sPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        final Matrix matrix = new Matrix();
        switch (iOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.postRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.postRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.postRotate(270); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.postScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: matrix.postRotate(90); matrix.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: matrix.postRotate(270); matrix.postScale(-1, 1); break;
            // Normal and unrecognised orientations return the input bitmap itself. The other cases
            // build a new bitmap and do not recycle the input.
            default: return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private int load(Context context, int[] aiLevels, int[] aiAlphaLevels, boolean bRGB, boolean bSky, TextureMemMgr memMgr) {
        if (aiLevels == null) return 0;
        final int iHandle = genTexture();
        if (iHandle == 0) return 0;
        try {
            // Rows are tightly packed. With the default 4-byte alignment, a GL_RGB row of 5 pixels
            // (15 bytes) would be read as if it were padded to 16 bytes.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            for (int i = 0; i < aiLevels.length; i++) {
                final Bitmap bitmap = decode(context, aiLevels[i]);
                // n is the RGBA byte size of the level: a 2 by 2 level gives n = 16.
                final int iWidth = bitmap.getWidth(), iHeight = bitmap.getHeight(), n = iWidth * iHeight * 4;
                final byte[] rgb = array(memMgr == null ? null : memMgr.GetRGBArray(), n);
                toBytes(bitmap, rgb);
                int iBytes = n;
                if (aiAlphaLevels != null) {
                    final Bitmap alpha = decode(context, aiAlphaLevels[i]);
                    if (alpha.getWidth() != iWidth || alpha.getHeight() != iHeight)
                        throw new IOException("alpha size differs at level " + i);
                    final byte[] alphaBytes = array(memMgr == null ? null : memMgr.GetAlphaArray(), n);
                    toBytes(alpha, alphaBytes);
                    // p steps over the start of each pixel, so the alpha image's red byte becomes
                    // the pixel's alpha; in a grey image red, green and blue are equal.
                    for (int p = 0; p < n; p += 4) rgb[p + 3] = alphaBytes[p];
                } else if (bRGB) {
                    // Packs RGB in place. The write index q is three quarters of the read index p,
                    // so it never overtakes bytes not yet read. For n = 16, iBytes = 12.
                    iBytes = n / 4 * 3;
                    for (int p = 0, q = 0; q < iBytes; p += 4) {
                        rgb[q++] = rgb[p]; rgb[q++] = rgb[p + 1]; rgb[q++] = rgb[p + 2];
                    }
                }
                final ByteBuffer buf = buffer(memMgr == null ? null : memMgr.GetBuffer1(), n);
                ((Buffer) buf.put(rgb, 0, iBytes)).position(0);
                // The format follows from the packed size, so levels with merged alpha and plain
                // levels go up as GL_RGBA, and packed levels as GL_RGB.
                final int iFormat = iBytes == n ? GLES20.GL_RGBA : GLES20.GL_RGB;
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, i, iFormat, iWidth, iHeight, 0, iFormat, GLES20.GL_UNSIGNED_BYTE, buf);
            }
        } catch (Exception | OutOfMemoryError e) {
            // Covers a failed decode, a size mismatch between the colour and alpha images, and
            // running out of memory on large levels.
            return fail(iHandle, "loadTexture - " + e);
        }
        if (bSky) setParams(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_REPEAT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return iHandle;
    }

    private static Bitmap decode(Context context, int iResId) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the resource's own pixel size whatever the screen density, so each
        // level is exactly the size of its file.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iResId, options);
        // BitmapFactory returns null instead of throwing when it cannot decode, so the null is
        // turned into an exception for the catch in load.
        if (bitmap == null) throw new IOException("decode failed: " + iResId);
        return bitmap;
    }

    /**
     * Writes the bitmap's pixels as R, G, B, A bytes (not premultiplied) and recycles it.
     */
    private static void toBytes(Bitmap bitmap, byte[] bytes) {
        final int iWidth = bitmap.getWidth();
        final int[] row = new int[iWidth];
        for (int y = 0, p = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, iWidth, 0, y, iWidth, 1);
            for (int c : row) {
                // Each int is ARGB; the shifts and the byte cast keep the wanted 8 bits. For
                // example, 0x80FF4020 gives FF, 40, 20, 80 in R, G, B, A order.
                bytes[p++] = (byte) (c >> 16); bytes[p++] = (byte) (c >> 8); bytes[p++] = (byte) c; bytes[p++] = (byte) (c >>> 24);
            }
        }
        // The bitmap is recycled here, so callers must not use it afterwards.
        bitmap.recycle();
    }

    /** The manager's scratch memory when it is there and large enough, else a new one. */
    private static ByteBuffer buffer(ByteBuffer buf, int n) {
        // clear resets position and limit for a fresh put. A buffer larger than n is fine, because
        // GL reads only as many bytes as the level's size and format need.
        if (buf != null && buf.capacity() >= n) {
            ((Buffer) buf).clear();
            return buf;
        }
        return ByteBuffer.allocateDirect(n).order(ByteOrder.nativeOrder());
    }

    private static byte[] array(byte[] array, int n) {
        // A reused array may be longer than n; only its first n bytes are written and read.
        return array != null && array.length >= n ? array : new byte[n];
    }

    private static byte[] readAll(Context context, int iResId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(iResId)) {
            final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            final byte[] chunk = new byte[16384];
            for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
            return out.toByteArray();
        }
    }

    private static int genTexture() {
        final int[] handle = new int[1];
        GLES20.glGenTextures(1, handle, 0);
        if (handle[0] == 0) CrashLog.Log("TextureHelper - glGenTextures FAIL");
        else GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
        return handle[0];
    }

    private static void setParams(int iMinFilter, int iWrap) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, iMinFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, iWrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, iWrap);
    }

    private static int fail(int iHandle, String sMessage) {
        CrashLog.Log("TextureHelper - " + sMessage);
        // Unbinds first so the texture target ends at 0, as on the success path, then frees the
        // handle.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDeleteTextures(1, new int[]{iHandle}, 0);
        return 0;
    }
}
