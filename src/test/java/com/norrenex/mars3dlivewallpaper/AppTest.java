/*
 * Checks that the running Application is the app's App class and that getTracerConfiguration
 * returns exactly three entries.
 */
package com.norrenex.mars3dlivewallpaper;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appSuppliesTracerConfigurations() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals(3, app.getTracerConfiguration().size());
    }
}
