package com.bluetooth.carpicker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bluetooth.carpicker";
  public static final String BUILD_TYPE = "release";
}
