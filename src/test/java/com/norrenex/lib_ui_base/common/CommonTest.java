/*
 * Exercises the rendering helpers against the app's real resources under Robolectric. PlanetMars
 * loads PNG mip chains through TextureMemMgr, TextureHelper and GeometryMgr. ShapeBuilder's sphere
 * and ring are checked against the manager's buffer sizes and for triangle winding, every WpConst
 * texture chain is checked to halve level by level, and FileUtil's copy of a content URI into app
 * files is checked. The Mars tests keep one order: create the memory manager, initialise it, build
 * the planet, set texture ids, call Init, then call Draw.
 */
package com.norrenex.lib_ui_base.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norrenex.lib_ui_base.planets.PlanetMars;
import com.norrenex.mars3dlivewallpaper.common.WpConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private final Context m_Context = RuntimeEnvironment.getApplication();

    /** The renderer's objects: a planet loads its PNG mip chains with separate alpha and draws. */
    @Test
    public void marsInitLoadsPlaceholdersJoinsAlphaAndDraws() {
        TextureMemMgr memMgr = new TextureMemMgr();
        // EnableLowMem comes before Init, the same order initedLowMemMgr keeps.
        memMgr.EnableLowMem();
        assertTrue(memMgr.Init());
        // The planet built with true is paired with SetTextureIdLow's three ids, one of them a
        // separate alpha chain. The next test builds it with false and uses SetTextureId's two
        // ids.
        PlanetMars mars = new PlanetMars(m_Context, true, memMgr, new TextureHelper(), new GeometryMgr(memMgr));
        mars.SetTextureIdLow(WpConst.PLANET_MARS_MAP_TEXTURE_ID_LOW_PNG, WpConst.PLANET_MARS_BUMP_TEXTURE_ID_LOW_PNG,
                WpConst.PLANET_MARS_BUMP_ALPHA_TEXTURE_ID_LOW_PNG);
        assertTrue(mars.Init());
        assertFalse(mars.isError());
        // Zeroed matrices and vectors are enough: Draw only has to run through without error.
        mars.Draw(new float[16], new float[4], new float[4], new float[4], 10, 10);
        // Lock succeeding afterwards shows that Init and Draw left the manager unlocked.
        assertTrue("lock released", memMgr.Lock());

        // The last level went through the manager's array: bump colour with the alpha image's value
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false, decoding keeps the resource's own pixel size, so pixel indices line
        // up with the manager's array.
        options.inScaled = false;
        Bitmap bump = BitmapFactory.decodeResource(m_Context.getResources(), last(WpConst.PLANET_MARS_BUMP_TEXTURE_ID_LOW_PNG), options);
        Bitmap alpha = BitmapFactory.decodeResource(m_Context.getResources(), last(WpConst.PLANET_MARS_BUMP_ALPHA_TEXTURE_ID_LOW_PNG), options);
        // The array still holds the last level written, packed four bytes per pixel: red, green
        // and blue from the bump image, then the alpha image's red channel as the fourth byte.
        byte[] rgb = memMgr.GetRGBArray();
        for (int p = 0; p < bump.getWidth() * bump.getHeight(); p++) {
            // p walks the pixels row by row. For a width of 4, p = 5 is x = 1, y = 1, and its
            // bytes are rgb[20] to rgb[23].
            int c = bump.getPixel(p % bump.getWidth(), p / bump.getWidth());
            int a = alpha.getPixel(p % bump.getWidth(), p / bump.getWidth());
            assertArrayEquals(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c, (byte) (a >> 16)},
                    new byte[]{rgb[4 * p], rgb[4 * p + 1], rgb[4 * p + 2], rgb[4 * p + 3]});
        }
    }

    /** Without separate alpha the planet takes the ETC2 path; PNG data is not PKM, so Init fails. */
    @Test
    public void marsWithoutAlphaSettersRejectsNonPkmData() {
        TextureMemMgr memMgr = new TextureMemMgr();
        PlanetMars mars = new PlanetMars(m_Context, false, memMgr, new TextureHelper(), new GeometryMgr(memMgr));
        mars.SetTextureId(WpConst.PLANET_MARS_MAP_TEXTURE_ID_PNG, WpConst.PLANET_MARS_BUMP_TEXTURE_ID_PNG);
        assertFalse(mars.Init());
        assertTrue(mars.isError());
    }

    /** Sphere and ring fit TextureMemMgr's arrays and buffers; sphere triangles face outward. */
    @Test
    public void geometryFitsBuffersAndSphereFacesOutward() {
        // Vertex float counts times 4 and index counts times 2 give byte sizes, and each must fit
        // the manager's buffer. The ring's index count must not exceed the sphere's.
        assertTrue(ShapeBuilder.GetTangentSphereVrtBufElementsCount() * 4 <= TextureMemMgr.GetVertexBufSize());
        assertTrue(ShapeBuilder.GetSphereIndexCount() * 2 <= TextureMemMgr.GetIndexBufSize());
        assertTrue(ShapeBuilder.GetRingIndexCount() <= ShapeBuilder.GetSphereIndexCount());
        float[] v = new float[ShapeBuilder.GetTangentSphereVrtBufElementsCount()];
        short[] idx = new short[ShapeBuilder.GetSphereIndexCount()];
        ShapeBuilder.BuildSphere(v, idx, true);
        for (int t = 0; t < idx.length; t += 3) {
            // Vertices are 14 floats apart, with the position in the first three, so an index
            // times 14 gives the offset of that vertex's position.
            int a = idx[t] * 14, b = idx[t + 1] * 14, c = idx[t + 2] * 14;
            float[] e1 = {v[b] - v[a], v[b + 1] - v[a + 1], v[b + 2] - v[a + 2]};
            float[] e2 = {v[c] - v[a], v[c + 1] - v[a + 1], v[c + 2] - v[a + 2]};
            // The cross product e1 × e2 is dotted with vertex a's position. The result is positive
            // when the triangle's normal points the same way as the vector from the origin to the
            // vertex.
            float dot = (e1[1] * e2[2] - e1[2] * e2[1]) * v[a] + (e1[2] * e2[0] - e1[0] * e2[2]) * v[a + 1]
                    + (e1[0] * e2[1] - e1[1] * e2[0]) * v[a + 2];
            assertTrue("triangle " + t / 3 + " faces outward", dot > 0);
        }
        new GeometryMgr(initedLowMemMgr()).Init(); // writes every shape through the manager's buffers
    }

    /** Every WpConst mip chain is complete on a GPU: each level half the one before, down to 1x1. */
    @Test
    public void placeholderMipChainsHalveLevelByLevel() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // getFields returns public fields only. The filter keeps int[] fields whose names contain
        // TEXTURE_ID, and each is read as a static field with get(null).
        for (Field field : WpConst.class.getFields()) {
            if (field.getType() != int[].class || !field.getName().contains("TEXTURE_ID")) continue;
            int[] aiLevels = (int[]) field.get(null);
            Bitmap first = BitmapFactory.decodeResource(m_Context.getResources(), aiLevels[0], options);
            for (int i = 1; i < aiLevels.length; i++) {
                Bitmap level = BitmapFactory.decodeResource(m_Context.getResources(), aiLevels[i], options);
                // Level i must equal the first size shifted right i times, never below 1. A 64x16
                // first level gives 4x1 at level 4 and 2x1 at level 5, because 16 >> 5 is 0 and is
                // raised to 1.
                assertEquals(field.getName() + " level " + i, Math.max(1, first.getWidth() >> i), level.getWidth());
                assertEquals(field.getName() + " level " + i, Math.max(1, first.getHeight() >> i), level.getHeight());
            }
        }
    }

    @Test
    public void fileUtilCopiesContentIntoAppFiles() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] data = {1, 2, 3, 4, 5};
        // The shadow resolver returns these five bytes when the picked URI is opened for reading.
        shadowOf(m_Context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(data));
        Uri copy = FileUtil.from(m_Context, "Mars3dWlpImage.png", picked);
        File file = new File(copy.getPath());
        // The copy must land directly in getFilesDir under the given name and hold exactly the
        // source bytes.
        assertEquals(new File(m_Context.getFilesDir(), "Mars3dWlpImage.png"), file);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    /**
     * Returns the smallest level of a mip chain, which is the last id in the array.
     */
    private static int last(int[] aiLevels) {
        return aiLevels[aiLevels.length - 1];
    }

    private static TextureMemMgr initedLowMemMgr() {
        TextureMemMgr memMgr = new TextureMemMgr();
        memMgr.EnableLowMem();
        memMgr.Init();
        return memMgr;
    }
}
