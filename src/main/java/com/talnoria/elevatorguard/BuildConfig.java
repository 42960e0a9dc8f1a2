package com.talnoria.elevatorguard;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talnoria.elevatorguard";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tongyong";
    public static final int VERSION_CODE = 40443;
    public static final String VERSION_NAME = "4.4.3";

    public static final boolean ENABLE_FLAG = BuildConfig.DEBUG;
}
