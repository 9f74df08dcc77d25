package com.norrenex.mars3dlivewallpaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norrenex.mars3dlivewallpaper";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.6.7";
    public static final int VERSION_CODE = 54;
}
